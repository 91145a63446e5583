/*
 * Handles an approve or reject response by posting to actionState and actionMessage. Success posts
 * SUCCESS with the first server message and the same text as a ToastMessage. Failure sets
 * actionState's error and, unless the network was unavailable, also posts the error as a
 * DialogMessage.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalTakeActionResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.observers.DisposableSingleObserver

class TakeActionObserver(private val viewModel: ApprovalViewModel) :
    DisposableSingleObserver<ApprovalTakeActionResponse>() {
    override fun onError(e: Throwable) {

        val errorMessageAndIsNetworkError =
            viewModel.getError(e)

        val errorMessage = errorMessageAndIsNetworkError.first
        val isNetworkUnAvailableErrorThrown = errorMessageAndIsNetworkError.second

        with(viewModel) {
            actionState.updateError(
                errorMessage,
                isNetworkUnAvailableErrorThrown
            )
        }

        // With no network, the error shows only through actionState, not as a dialog.
        if (!isNetworkUnAvailableErrorThrown) {
            viewModel.actionMessage.postValue(DialogMessage(errorMessage))
        }
    }

    override fun onSuccess(takeActionResponse: ApprovalTakeActionResponse) {
        // Reads the first message, so the response must carry at least one.
        val message =
            takeActionResponse.responseStatus.messages[0].message
        viewModel.actionState.postValue(NetworkState(Status.SUCCESS, message))
        viewModel.actionMessage.postValue(ToastMessage(message))
    }
}
