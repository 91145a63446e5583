/*
 * Pairs a successful string result with the request id and sends it on eventStatusEvent; a failure
 * leaves every view model field unchanged.
 */
package com.calvodex.sdp.ondemand.requests.listing

import io.reactivex.observers.DisposableSingleObserver

class InitZiaObserver(
    private val viewModel: RequestActionsViewModel,
    private val requestId: String
) :
    DisposableSingleObserver<String>() {

    override fun onSuccess(response: String) {
        viewModel.eventStatusEvent.setValue(Pair(response, requestId))
    }

    override fun onError(e: Throwable) {
    }
}
