package com.calvodex.sdp.ondemand.requests.listing

import io.reactivex.observers.DisposableCompletableObserver

/**
 * Completion is ignored; any error is printed with its stack trace from onError.
 */
class ClearRequestInDbObserver : DisposableCompletableObserver() {
    override fun onComplete() {

    }


    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
