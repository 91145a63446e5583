/*
 * Completable observer that ignores completion and only prints the stack trace of a failure.
 */
package com.calvodex.sdp.ondemand.requests.listing

import io.reactivex.observers.DisposableCompletableObserver

class InsertRequestsIntoDbObserver : DisposableCompletableObserver() {
    override fun onComplete() {}
    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
