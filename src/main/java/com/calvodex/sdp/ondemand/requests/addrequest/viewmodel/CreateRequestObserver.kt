/*
 * Handles the server reply to creating a request. A status with no error message sets
 * createRequestState to SUCCESS and publishes the created request in addedRequest; otherwise the
 * state becomes failed with that message. Transport errors go through getError and updateError.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResponse
import io.reactivex.observers.DisposableSingleObserver

class CreateRequestObserver(private val viewModel: AddRequestViewModel)
    : DisposableSingleObserver<AddRequestResponse>() {
    override fun onSuccess(addRequestResponse: AddRequestResponse) {
        val responseStatus = addRequestResponse.responseStatus
        // A null message means the response status holds no error. The call requires
        // requestMetaInfo to be loaded, or the !! throws.
        val notifierMessage = responseStatus.getErrorMessage(
            context = viewModel.getApplication(),
            requestMetaInfo = viewModel.requestMetaInfo!!
        )
        if (notifierMessage == null) {
            // The state is set before addedRequest, so the SUCCESS state is in place by the time
            // the created request is published.
            viewModel.createRequestState.value = NetworkState.SUCCESS
            val createdRequest = addRequestResponse.request
            viewModel.addedRequest.value = createdRequest
        } else {
            viewModel.createRequestState.value = NetworkState.failed(notifierMessage)
        }
    }

    override fun onError(e: Throwable) {
        val (message, isProgressVisible) = viewModel.getError(e)
        viewModel.updateError(viewModel.createRequestState, message, isProgressVisible)
    }

}
