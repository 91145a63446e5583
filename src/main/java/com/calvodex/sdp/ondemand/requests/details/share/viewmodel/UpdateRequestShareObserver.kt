/*
 * Receives the result of the update call started by updateRequestShare. On success it posts the
 * details-updated toast and sets networkState to SUCCESS. On failure it delegates to
 * RequestShareEditViewmodel.handleShareError, the same handler used for create.
 */
package com.calvodex.sdp.ondemand.requests.details.share.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestShareResponse
import com.calvodex.sdp.ondemand.utils.ToastMessage

import io.reactivex.observers.DisposableSingleObserver

class UpdateRequestShareObserver(
    private val viewmodel: RequestShareEditViewmodel
) : DisposableSingleObserver<RequestShareResponse>() {

    override fun onError(e: Throwable) {
        RequestShareEditViewmodel.handleShareError(viewmodel, e)
    }

    override fun onSuccess(response: RequestShareResponse) {
        viewmodel.messageEvent.value = ToastMessage(viewmodel.getString(R.string.request_shared_details_updated_successfully))
        viewmodel.networkState.value = NetworkState.SUCCESS
    }
}
