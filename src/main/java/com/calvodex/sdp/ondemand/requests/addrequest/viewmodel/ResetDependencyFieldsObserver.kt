/*
 * Ends the field reset for fieldName. On completion it sends (fieldName, false) to
 * fieldResetEvent, turns loading off and runs onFinished. On error it turns loading off, reports
 * the mapped error and still runs onFinished, so onFinished runs once per outcome. setValue
 * requires the main thread.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import io.reactivex.observers.DisposableCompletableObserver
import app.crypto.functions.DispatchTask

class ResetDependencyFieldsObserver(
    private val viewModel: RequestFafrViewModel,
    private val fieldName: String,
    private val onFinished: DispatchTask
) : DisposableCompletableObserver() {
    override fun onComplete() {
        viewModel.fieldResetEvent.setValue(Pair(fieldName, false))
        viewModel.loadingEvent.setValue(false)
        onFinished()
    }

    override fun onError(e: Throwable) {
        viewModel.loadingEvent.setValue(false)
        val dataEntity = viewModel.getError(e)
        viewModel.errorEvent.setValue(dataEntity.first)
        onFinished()
    }
}
