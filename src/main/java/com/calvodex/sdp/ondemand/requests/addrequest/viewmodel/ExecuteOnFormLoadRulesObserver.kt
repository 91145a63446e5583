/*
 * Ends a form-load rule run: on completion or error it clears isFieldChangeRunning, and an error
 * is mapped by getError and posted to errorEvent.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import io.reactivex.observers.DisposableCompletableObserver

class ExecuteOnFormLoadRulesObserver(
    private val viewModel: RequestFafrViewModel
) : DisposableCompletableObserver() {
    override fun onComplete() {
        viewModel.isFieldChangeRunning = false
    }

    override fun onError(e: Throwable) {
        viewModel.isFieldChangeRunning = false
        val dataEntity = viewModel.getError(e)
        viewModel.errorEvent.postValue(dataEntity.first)
    }
}
