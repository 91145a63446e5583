/*
 * Runs when the UDF-field insert completes. It stores the meta info on the view model, then loads
 * UDF fields if the layout has any, or finishes UDF loading otherwise. Failures are reported on
 * the UDF state.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse

import io.reactivex.observers.DisposableCompletableObserver

class InsertUdfFieldsObserver(
    private val viewModel: AddRequestViewModel,
    private val metaInfo: MetaInfoResponse.RequestMetainfo
) : DisposableCompletableObserver() {
    override fun onComplete() {
        viewModel.requestMetaInfo = metaInfo
        if (viewModel.hasLayoutFields()) {
            viewModel.loadUdfFields()
        } else {
            viewModel.finishUdfLoad()
        }
    }

    override fun onError(e: Throwable) {
        val error = viewModel.getError(e)
        viewModel.updateError(viewModel.getUdfState(), error.first, error.second)
    }
}
