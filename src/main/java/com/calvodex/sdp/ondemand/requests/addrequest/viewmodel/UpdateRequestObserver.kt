/*
 * Handles the update-request response. If the response status yields no error message, it marks
 * updateState as successful and publishes the returned request to addedRequest. Otherwise
 * updateState carries that message. Transport errors are mapped by the view model onto
 * updateState.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Application

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResponse

import io.reactivex.observers.DisposableSingleObserver

class UpdateRequestObserver(private val viewModel: AddRequestViewModel) :
    DisposableSingleObserver<AddRequestResponse>() {
    override fun onSuccess(t: AddRequestResponse) {
        val responseStatus = t.responseStatus
        // requestMetaInfo must already be set, because it is force-unwrapped here.
        val error = responseStatus.getErrorMessage(viewModel.getApplication<Application>(), viewModel.requestMetaInfo!!)
        val updateState = viewModel.updateState
        if (error == null) {
            updateState.value = NetworkState.SUCCESS
            viewModel.addedRequest.value = t.request
        } else {
            updateState.value = NetworkState.error(error)
        }
    }

    override fun onError(e: Throwable) {
        val error = viewModel.getError(e)
        viewModel.updateError(viewModel.updateState, error.first, error.second)
    }
}
