/*
 * Receives the loaded checklist and fills the view model's items list, or reports the failure
 * through checklistState.
 */
package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse.Checklist

import io.reactivex.observers.DisposableSingleObserver

class RequestChecklistItemsDetailsObserver(val viewmodel: RequestChecklistDetailViewmodel) :
    DisposableSingleObserver<Checklist>() {
    override fun onError(e: Throwable) {
        val (errorMessage, updateUi) = viewmodel.getError(e)
        viewmodel.updateError(viewmodel.checklistState, errorMessage, updateUi)
    }

    override fun onSuccess(template: Checklist) {
        // The list is emptied and refilled in place, so holders of checklistItems see the new
        // items; checklistState turns SUCCESS only after the list is full.
        viewmodel.checklistItems.clear()
        viewmodel.checklistItems.addAll(template.checklistItems)
        viewmodel.checklistState.value = NetworkState.SUCCESS
    }
}
