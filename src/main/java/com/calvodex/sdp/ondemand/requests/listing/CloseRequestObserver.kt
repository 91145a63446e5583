/*
 * Handles the result of a single request-close call and reports it through the view model's
 * observable fields. On success, the response status yields an optional error message: null means
 * the close went through, and any other value is shown and recorded as a failure. On a thrown
 * error, the view model splits the error into a message and an isDIR flag.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.ClosureRuleResponseStatus
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestCloseResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import io.reactivex.observers.DisposableSingleObserver

class CloseRequestObserver(private val viewModel: RequestActionsViewModel, private val requestId: String) : DisposableSingleObserver<RequestCloseResponse>() {

    override fun onSuccess(response: RequestCloseResponse) {
        val responseStatus: ClosureRuleResponseStatus = response.responseStatus
        // A null from getErrorMessage is the only signal of success here.
        var errorMessage =
            responseStatus.getErrorMessage(viewModel.getApplication(), viewModel.requestMetaInfo)
        // This runs before either branch, so the request's bulk-event entry is cleared whether the
        // close succeeded or was rejected.
        viewModel.removeBulkEvents(listOf(requestId))
        if (errorMessage == null) {
            viewModel.closeRequestState.value = NetworkState.SUCCESS
            viewModel.dialogEvent.value = true
        } else {
            viewModel.toastMessage.value = DialogMessage(errorMessage)
            viewModel.closeRequestState.value = NetworkState.failed(errorMessage)
        }
    }

    override fun onError(e: Throwable) {
        val errorDetails = viewModel.getError(e)
        val errorMessage = errorDetails.first
        val isDIR = errorDetails.second
        viewModel.updateError(viewModel.closeRequestState, errorMessage, isDIR)
        // The toast is skipped when isDIR is true, but closeRequestState is updated in both cases.
        if (!isDIR)
            viewModel.toastMessage.setValue(DialogMessage(errorMessage))
    }

}
