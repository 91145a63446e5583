/*
 * Handles the template-detail response when adding a request. It may first seed the view model's
 * asset list with one preselected asset. Then, if any template layout is named resource_layout, it
 * hands off to loadResourceLayout; otherwise it advances the view model to step 1. Errors are
 * mapped by the view model and posted to the template state.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse

import io.reactivex.observers.DisposableSingleObserver

class InitAddRequestObserver(private val viewModel: AddRequestViewModel) :
    DisposableSingleObserver<TemplateDetailResponse>() {
    override fun onSuccess(t: TemplateDetailResponse) {
        // Clearing first leaves the list holding exactly the given asset, e.g. two earlier entries
        // become one.
        if (viewModel.shouldAddAsset && viewModel.asset != null) {
            viewModel.assetList().clear()
            viewModel.assetList().add(viewModel.asset!!)
        }

        val layouts = t.requestTemplate.layouts

        if (layouts?.isNotEmpty() == true) {
            var containsResources = false

            for (layout in layouts) {
                if (layout.name == "resource_layout") {
                    containsResources = true
                    break
                }
            }
            if (containsResources) {
                viewModel.loadResourceLayout(t.requestTemplate.id)
                return // we return here as not to call setStep(1)
            }
        }
        viewModel.setStep(1)
    }

    override fun onError(e: Throwable) {
        val error = viewModel.getError(e)
        viewModel.updateError(viewModel.getTemplateState(), error.first, error.second)
    }
}
