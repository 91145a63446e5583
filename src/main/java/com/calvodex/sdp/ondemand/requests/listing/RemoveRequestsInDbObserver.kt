package com.calvodex.sdp.ondemand.requests.listing

import io.reactivex.observers.DisposableCompletableObserver

/**
 * [io.reactivex.observers.DisposableCompletableObserver] used by [removeRequestsInDb]; errors are only logged
 */
class RemoveRequestsInDbObserver : DisposableCompletableObserver() {

    override fun onComplete() {
        // don't do anything
    }

    /**
     * Errors are printed and otherwise dropped; completion needs no handling.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
    }


}
