/*
 * Ends the rule run started on form submit. Whether the rules complete or fail, it clears
 * isFieldChangeRunning and then calls addRequestViewModel.submitRequest. A rule failure is
 * therefore reported through errorEvent but still lets submission go ahead.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import io.reactivex.observers.DisposableCompletableObserver

class ExecuteOnFormSubmitObserver(
    private val viewModel: RequestFafrViewModel
) : DisposableCompletableObserver() {
    override fun onComplete() {
        viewModel.apply {
            isFieldChangeRunning = false
            addRequestViewModel.submitRequest()
        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            isFieldChangeRunning = false
            val dataEntity = getError(e)
            errorEvent.postValue(dataEntity.first)
            addRequestViewModel.submitRequest()
        }
    }

}
