package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.CommonMultipleActionResponse
import io.reactivex.observers.DisposableSingleObserver

class ReopenRequestObserver(
    private val viewModel: RequestDetailsPagerViewModel
) : DisposableSingleObserver<CommonMultipleActionResponse>() {

    /**
     * Mirrors the pickup check: only statusCode 2000 is success. Unlike pickup, no toast is raised
     * here.
     */
    override fun onSuccess(requestResponse: CommonMultipleActionResponse) {
        if (requestResponse.responseStatus.statusCode == 2000) {
            viewModel.reopenState.value = NetworkState.SUCCESS
        } else {
            viewModel.reopenState.value = NetworkState.failed(viewModel.getString(R.string.message_something_went_wrong))
        }
    }

    override fun onError(e: Throwable) {
        val errorClass = viewModel.getError(e)
        viewModel.updateError(viewModel.reopenState, errorClass.first, errorClass.second)
    }
}
