/*
 * Observer for a WebRdpResponse single: onSuccess reads listInfo.hasMoreRows and then throws
 * NullPointerException, and onError also throws NullPointerException.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.calvodex.sdp.ondemand.asset.model.WebRdpResponse
import io.reactivex.observers.DisposableSingleObserver

class WebRdpListObserver : DisposableSingleObserver<WebRdpResponse>() {
    override fun onSuccess(response: WebRdpResponse) {
        response.listInfo.hasMoreRows
        throw NullPointerException()
    }

    override fun onError(e: Throwable) {
        throw NullPointerException()
    }
}
