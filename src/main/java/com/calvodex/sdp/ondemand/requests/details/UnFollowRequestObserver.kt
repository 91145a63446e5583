/*
 * Mirrors the follow handler for unfollowing. Success shows a toast, sets unFollowState to SUCCESS
 * and posts the request id on openRequestEvent. Failure shows the first part of the error as a
 * snackbar and records it on unFollowState through updateError. The view model delivers these
 * callbacks on the main thread, so the values are set directly.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestUnFollowResponse
import com.calvodex.sdp.ondemand.utils.SnackBarMessage
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.observers.DisposableSingleObserver

class UnFollowRequestObserver(
    private val viewModel: RequestDetailsPagerViewModel,
    private val requestId: String
) : DisposableSingleObserver<RequestUnFollowResponse>() {

    override fun onSuccess(t: RequestUnFollowResponse) {
        viewModel.messageEvent.value = ToastMessage(viewModel.getString(R.string.message_request_unfollowed_successfully))
        viewModel.unFollowState.value = NetworkState.SUCCESS
        viewModel.openRequestEvent.value = requestId
    }

    override fun onError(e: Throwable) {
        val errorClass = viewModel.getError(e)
        viewModel.messageEvent.value = SnackBarMessage(errorClass.first)
        viewModel.updateError(viewModel.unFollowState, errorClass.first, errorClass.second)
    }

}
