/*
 * Turns the answer of the update request into view-model state and a user message. A success
 * status sets updateState to success and posts a toast, and anything else sets it to failed and
 * posts a dialog. Request errors go through the view model's error mapping.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.getStringValue
import io.reactivex.observers.DisposableSingleObserver

class UpdateChangeStatusObserver(private val viewModel: ChangeStatusChangeViewModel) :
    DisposableSingleObserver<ChangeDetailResponse>() {
    override fun onSuccess(response: ChangeDetailResponse) {
        // The comparison ignores case, so "SUCCESS" or "Success" counts as success; a null status
        // never equals "success" and falls to the failure branch.
        val responseStatus =
            "success".equals(getStringValue(response.responseStatus, "status"), ignoreCase = true)
        if (responseStatus) {
            viewModel.updateState.value = NetworkState.SUCCESS
            val message = ToastMessage(viewModel.getString(R.string.status_updated))
            viewModel.messageEvent.value = message
        } else {
            val error = getStringValue(
                response.responseStatus,
                "status"
            )
            viewModel.updateState.value = NetworkState.failed(error)
            viewModel.messageEvent.value = DialogMessage(error)
        }
    }

    override fun onError(e: Throwable) {
        val (networkError, needSnackbar) = viewModel.getError(e)
        viewModel.updateError(viewModel.updateState, networkError, needSnackbar)
        // A dialog is posted only when the error is not meant for a snackbar.
        if (!needSnackbar) {
            val message = DialogMessage(networkError)
            viewModel.messageEvent.value = message
        }
    }
}
