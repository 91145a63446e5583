package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.CommonMultipleActionResponse
import io.reactivex.observers.DisposableSingleObserver

class ReopenRequestObserver(
    private val viewModel: RevertCancellationViewmodel
) : DisposableSingleObserver<CommonMultipleActionResponse>() {

    override fun onError(e: Throwable) {
        // getError returns a pair whose parts are passed on to updateError.
        val result = viewModel.getError(e)
        viewModel.updateError(
            viewModel.networkStateLiveData,
            result.first,
            result.second
        )
    }

    override fun onSuccess(requestResponse: CommonMultipleActionResponse) {
        // Only status code 2000 counts as success; any other code yields a failed state with a
        // generic message.
        val state = if (requestResponse.responseStatus.statusCode == 2000) {
            NetworkState.SUCCESS
        } else {
            NetworkState.failed(viewModel.getString(R.string.request_revert_cancellation_failure))
        }
        viewModel.networkStateLiveData.value = state
    }
}
