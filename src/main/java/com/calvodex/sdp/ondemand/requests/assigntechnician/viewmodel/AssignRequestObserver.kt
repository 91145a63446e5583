/*
 * Receives the result of the assign call made by AssignTechnicianViewModel.assignRequest and turns
 * it into that view model's assignState and toastMessage events. Errors go through the view
 * model's error helpers, and a success is acted on only when its status code is 2000.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.AssignTechnicianResponse
import io.reactivex.observers.DisposableSingleObserver

class AssignRequestObserver(private val viewModel: AssignTechnicianViewModel) :
    DisposableSingleObserver<AssignTechnicianResponse>() {
    override fun onError(e: Throwable) {
        val (errorMessage, errorCodeSDP) = viewModel.getError(e)
        viewModel.apply {
            updateError(assignState,errorMessage, errorCodeSDP)
            // The second value from getError decides whether the toast is skipped; when it is
            // true, only assignState carries the error.
            if (!errorCodeSDP) {
                toastMessage.postValue(errorMessage)
            }
        }
    }

    override fun onSuccess(assignTechnicianResponse: AssignTechnicianResponse) {
        // Any other status code posts nothing, so assignState and toastMessage are left as they
        // were.
        if (assignTechnicianResponse.responseStatus.statusCode == 2000) {
            // The success state carries the first server message, while the toast shows a fixed
            // string resource instead.
            viewModel.assignState.value = NetworkState.SUCCESS.copy(message = assignTechnicianResponse.responseStatus.messages[0].message)
            viewModel.toastMessage.postValue(viewModel.getApplication<AppDelegate>().getString(R.string.request_technician_updated_label))
        }
    }
}
