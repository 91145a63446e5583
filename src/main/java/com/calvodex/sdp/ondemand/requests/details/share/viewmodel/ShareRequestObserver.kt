/*
 * Receives the result of the create call started by shareRequest. On success it posts the
 * shared-successfully toast and sets networkState to SUCCESS. On failure it delegates to
 * RequestShareEditViewmodel.handleShareError, which posts any dialog and sets the error state.
 */
package com.calvodex.sdp.ondemand.requests.details.share.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestShareResponse
import com.calvodex.sdp.ondemand.utils.ToastMessage

import io.reactivex.observers.DisposableSingleObserver

class ShareRequestObserver(
    private val viewmodel: RequestShareEditViewmodel
) : DisposableSingleObserver<RequestShareResponse>() {

    override fun onError(e: Throwable) {
        RequestShareEditViewmodel.handleShareError(viewmodel, e)
    }

    override fun onSuccess(response: RequestShareResponse) {
        viewmodel.messageEvent.value = ToastMessage(viewmodel.getString(R.string.request_shared_successfully))
        viewmodel.networkState.value = NetworkState.SUCCESS
    }
}
