/*
 * Handles the pickup call's result for the detail pager. The answer counts as success only when
 * its status code is 2000; that sets pickupState to SUCCESS and shows a toast. Any other code, or
 * an error passed through updateError, leaves pickupState failed.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.CommonMultipleActionResponse
import io.reactivex.observers.DisposableSingleObserver

class PickupRequestObserver(
    private val viewModel: RequestDetailsPagerViewModel
) : DisposableSingleObserver<CommonMultipleActionResponse>() {

    override fun onSuccess(requestResponse: CommonMultipleActionResponse) {
        if (requestResponse.responseStatus.statusCode == 2000) {
            viewModel.pickupState.value = NetworkState.SUCCESS
            viewModel.toastEvent.value = viewModel.getString(R.string.message_request_picked_up_successfully)
        } else {
            // A code other than 2000 yields a generic message rather than any text taken from the
            // response.
            viewModel.pickupState.value = NetworkState.failed(viewModel.getString(R.string.message_something_went_wrong))
        }
    }

    override fun onError(e: Throwable) {
        val errorClass = viewModel.getError(e)
        viewModel.updateError(viewModel.pickupState, errorClass.first, errorClass.second)
    }
}
