/*
 * Handles the result of a conversation or note delete started by RequestDetailViewmodel. On
 * success it marks the delete state SUCCESS and reloads the latest conversation for the request.
 * On failure it sets the error state and shows a dialog.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.DialogMessage
import io.reactivex.observers.DisposableSingleObserver

class DeleteConversationObserver(
    private val viewmodel: RequestDetailViewmodel,
    private val requestId: String
) :
    DisposableSingleObserver<JsonElement>() {
    override fun onSuccess(t: JsonElement) {
        viewmodel.deleteConversationState.value = NetworkState.SUCCESS
        // Cleared before the reload, so the deleted item is not left on screen if the reload finds
        // nothing or fails.
        viewmodel.latestConversation.value = null
        viewmodel.getRequestLatestConversation(requestId)
    }

    override fun onError(e: Throwable) {
        val (errormessage, isNetworkUnavailable) = viewmodel.getError(e)
        viewmodel.updateError(viewmodel.deleteConversationState, errormessage, isNetworkUnavailable)
        viewmodel.messageEvent.value = DialogMessage(errormessage)
    }

}
