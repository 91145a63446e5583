/*
 * Ignores completion; on error it posts the first part of getError's result to errorEvent, and
 * postValue allows any thread.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import io.reactivex.observers.DisposableCompletableObserver

class RunOnMainThreadObserver(
    private val viewModel: RequestFafrViewModel
) : DisposableCompletableObserver() {
    override fun onComplete() = Unit

    override fun onError(e: Throwable) {
        viewModel.run {
            val dataEntity = getError(e)
            errorEvent.postValue(dataEntity.first)
        }
    }
}
