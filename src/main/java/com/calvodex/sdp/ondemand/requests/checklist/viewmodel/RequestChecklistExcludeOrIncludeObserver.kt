/*
 * Handles the reply to an exclude or include call for one item, holding the ids and the flag the
 * call was made with. A reply whose status code is not 2000 is routed to onError, which reports
 * through actionState. A good reply updates the item and refreshes the summary.
 */
package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistIncludeExcludeResponse

import io.reactivex.observers.DisposableSingleObserver

class RequestChecklistExcludeOrIncludeObserver(
    private val viewmodel: RequestChecklistDetailViewmodel,
    private val checklistItemId: String,
    private val checklistId: String,
    private val requestId: String,
    private val exclude: Boolean
) :
    DisposableSingleObserver<RequestChecklistIncludeExcludeResponse>() {

    override fun onError(e: Throwable) {
        viewmodel.apply {
            val (errorMessage, updateUi) = getError(e)
            updateError(actionState, errorMessage, updateUi)
            // The row's running state is ended with SUCCESS; the failure shows through actionState
            // only.
            updateNetworkStatus(checklistItemId, ConversationNetworkState.SUCCESS)
        }
    }

    override fun onSuccess(response: RequestChecklistIncludeExcludeResponse) {
        // Any reply whose status code is not 2000 is handled as an error.
        if (response.responseStatus.statusCode != 2000) {
            onError(Throwable(response.responseStatus.messages?.firstOrNull()?.message
                ?: viewmodel.getString(R.string.something_went_wrong_try_again)))
        } else {
            viewmodel.apply {
                hasChanges = true
                // Only the first message is shown; with none, the stock text is used.
                messageEvent.value = response.responseStatus.messages?.get(0)?.message
                    ?: getString(R.string.updated_successfully)

                checklistItems.forEachIndexed { index, item ->
                    if (item.id == checklistItemId) {
                        // For example, exclude true leaves the item disabled, and exclude false
                        // enables it again.
                        item.isEnabled = !exclude
                        item.localValue = null
                        itemPositionEvent.value = index
                    }
                }
                actionState.value = NetworkState.SUCCESS
                updateNetworkStatus(checklistItemId, ConversationNetworkState.SUCCESS)
                // The summary is fetched again with the ids this call was made for.
                loadRequestChecklistSummary(checklistId, requestId)
            }
        }
    }
}
