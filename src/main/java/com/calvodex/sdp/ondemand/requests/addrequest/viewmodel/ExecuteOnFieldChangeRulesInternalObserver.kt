/*
 * Ends a field-change rule run on RequestFafrViewModel. On success it compares the status
 * currently chosen in addRequestDataMap with the stored previousStatus. When they differ, it hands
 * the new status to uiThreadEvent tagged ON_FIELD_CHANGE. When they match, it clears both
 * previousStatus and pendingStatus. On success or error it clears isFieldChangeRunning, and an
 * error is mapped through getError and posted to errorEvent.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrRuleType
import io.reactivex.observers.DisposableCompletableObserver

class ExecuteOnFieldChangeRulesInternalObserver(
    private val viewModel: RequestFafrViewModel
) : DisposableCompletableObserver() {
    override fun onComplete() {
        val addRequestViewModel = viewModel.addRequestViewModel
        val statusSelectedChoice: AddRequestData? =
            viewModel.addRequestViewModel.addRequestDataMap["status"]
        val newSelectedStatusChoice: AddRequestDataItem? = statusSelectedChoice?.addRequestObjectItem
        val newSelectedStatusId = newSelectedStatusChoice?.id
        // Ids are compared null-safely: a form status id of 2 against a null previous status
        // counts as a change, while both being null counts as no change.
        if (newSelectedStatusId != addRequestViewModel.previousStatus?.id) {
            // Nothing is sent if the status entry is missing while the stored current status has
            // an id, since there is no new status to apply.
            newSelectedStatusChoice?.let {
                // setValue delivers to observers at once, so onComplete must run on the main
                // thread.
                viewModel.uiThreadEvent.setValue(
                    Pair(
                        it,
                        FafrRuleType.ON_FIELD_CHANGE
                    )
                )
            }
        } else {
            addRequestViewModel.previousStatus = null
            addRequestViewModel.pendingStatus = null
        }
        // The flag is cleared only after the event is delivered, so observers still see a rule run
        // in progress.
        viewModel.isFieldChangeRunning = false
    }

    override fun onError(e: Throwable) {
        viewModel.isFieldChangeRunning = false
        val dataEntity = viewModel.getError(e)
        // postValue lets errors be reported from any thread.
        viewModel.errorEvent.postValue(dataEntity.first)
    }

}
