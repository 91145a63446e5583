/*
 * Reports a follow call to the detail pager. Success shows a toast, sets followState to SUCCESS
 * and posts the request id on openRequestEvent. Failure shows the first part of getError's result
 * as a snackbar, then records the error on followState through updateError.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestFollowResponse
import com.calvodex.sdp.ondemand.utils.SnackBarMessage
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.observers.DisposableSingleObserver

class FollowRequestObserver(
    private val viewModel: RequestDetailsPagerViewModel,
    private val requestId: String
) : DisposableSingleObserver<RequestFollowResponse>() {

    override fun onSuccess(response: RequestFollowResponse) {
        viewModel.messageEvent.value = ToastMessage(viewModel.getString(R.string.message_request_followed_successfully))
        viewModel.followState.value = NetworkState.SUCCESS
        viewModel.openRequestEvent.value = requestId
    }

    override fun onError(e: Throwable) {
        val errorClass = viewModel.getError(e)
        viewModel.messageEvent.value = SnackBarMessage(errorClass.first)
        viewModel.updateError(viewModel.followState, errorClass.first, errorClass.second)
    }
}
