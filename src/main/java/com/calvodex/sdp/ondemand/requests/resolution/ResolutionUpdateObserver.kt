/*
 * Receives the outcome of a resolution quick update and records it on the given
 * ResolutionViewModel's networkState. A response sets SUCCESS; a failure passes the error text and
 * network flag from getError to updateError. The response body is not read.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestQuickUpdateResponse
import io.reactivex.observers.DisposableSingleObserver

class ResolutionUpdateObserver(private val model: ResolutionViewModel) : DisposableSingleObserver<RequestQuickUpdateResponse>() {

    override fun onError(e: Throwable) {
        val (errorText, isNetWorkError) = model.getError(e)
        model.updateError(model.networkState, errorText, isNetWorkError)
    }

    override fun onSuccess(t: RequestQuickUpdateResponse) {
        model.networkState.value = NetworkState.SUCCESS
    }
}
