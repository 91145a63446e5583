/*
 * Handles the template-detail response when editing a request. Unlike the add path it leaves the
 * asset list untouched. It calls loadResourceLayout as soon as a layout named resource_layout
 * appears, and otherwise moves to step 1. Errors are mapped by the view model and reported on the
 * template state.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse

import io.reactivex.observers.DisposableSingleObserver

class InitEditRequestObserver(private val viewModel: AddRequestViewModel) :
    DisposableSingleObserver<TemplateDetailResponse>() {
    override fun onSuccess(t: TemplateDetailResponse) {
        val layouts = t.requestTemplate.layouts

        if (layouts?.isNotEmpty() == true) {
            for (layout in layouts) {
                if (layout.name == "resource_layout") {
                    viewModel.loadResourceLayout(t.requestTemplate.id)
                    return  // we return here as not to call setStep(1)
                }
            }
        }
        viewModel.setStep(1)
    }

    override fun onError(e: Throwable) {
        val error = viewModel.getError(e)
        viewModel.updateError(viewModel.getTemplateState(), error.first, error.second)
    }
}
