/*
 * Collects form rules page by page into the view model's on-load, on-field-change and on-submit
 * lists. While listInfo reports more rows it requests the next page itself. On the last page it
 * marks metaInfoState SUCCESS, fires formLoadedEvent and may fire customScriptEvent; errors update
 * metaInfoState through getError and updateError.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import io.reactivex.observers.DisposableSingleObserver

class FetchFafrRulesObserver(private val viewModel: AddRequestViewModel)
    : DisposableSingleObserver<RequestFafrResponse>() {
    override fun onSuccess(requestFafrResponse: RequestFafrResponse) {
        val preferences = AppDelegate.getInstance()
        viewModel.apply {
            onFormLoadRules.addAll(requestFafrResponse.onFormLoadRules)
            // Once any page reports a custom script, the flag stays set on the view model and is
            // also saved into the stored dynamic field values.
            if (requestFafrResponse.isCustomScriptAvailble) {
                isCustomScriptEnabled = true
                val staticAdvancedFields = preferences.getRequestDynamicFieldValues()
                staticAdvancedFields.isCustomScriptEnabled = true
                preferences.saveRequestDynamicFields(staticAdvancedFields)
            }
            onFieldChangeRules.addAll(requestFafrResponse.onFieldChangeRules)
            onFormSubmitRules.addAll(requestFafrResponse.onFormSubmitRules)
            if (requestFafrResponse.listInfo.hasMoreRows) {
                // The next start index is the count of rules collected so far plus one; e.g. after
                // a first page of 10, 5 and 5 rules the next fetch starts at 21.
                fetchFafrRules(onFormLoadRules.size + onFieldChangeRules.size + onFormSubmitRules.size + 1)
            } else {
                metaInfoState.postValue(NetworkState.SUCCESS)
                formLoadedEvent.sendEvent()
                // The custom script event fires only when scripting is on, the popup opt-out flag
                // is not set and isMspClientPortal is false.
                if (isCustomScriptEnabled && !preferences.getRequestDynamicFieldValues().dontShowRenderAddRequestAsWebFormPopup) {
                    if (!preferences.isMspClientPortal)
                        customScriptEvent.sendEvent()
                }
            }

        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (message, isProgressVisible) = getError(e)
            updateError(metaInfoState, message, isProgressVisible)
        }
    }
}
