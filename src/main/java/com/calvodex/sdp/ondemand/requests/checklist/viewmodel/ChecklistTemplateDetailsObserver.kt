package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse

import io.reactivex.observers.DisposableSingleObserver

class ChecklistTemplateDetailsObserver(private val viewModel: ChecklistTemplateViewmodel) :
    DisposableSingleObserver<RequestChecklistDetailsResponse.Checklist>() {

    override fun onSuccess(checklist: RequestChecklistDetailsResponse.Checklist) {
        // The template is published even when it has no items, so the screen can still show its
        // name; it is set before the state below so the screen reads the current template.
        viewModel.templateLiveData.value = checklist
        when {
            // No items gives an empty state with a fixed message instead of SUCCESS.
            checklist.checklistItems.isEmpty() ->
                viewModel.detailsEvent.value =
                    NetworkState.empty(viewModel.getString(R.string.no_checklist_details_found))

            else -> viewModel.detailsEvent.value = NetworkState.SUCCESS
        }
    }

    override fun onError(e: Throwable) {
        val error = viewModel.getError(e)
        viewModel.updateError(viewModel.detailsEvent, error.first, error.second)
    }
}
