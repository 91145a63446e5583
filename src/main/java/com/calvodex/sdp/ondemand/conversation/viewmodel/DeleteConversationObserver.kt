/*
 * Handles the delete response for ConversationViewModel: success removes the first row whose
 * loaded detail id matches and sets the list to empty or SUCCESS, and failure goes to updateError
 * and errorEvent.
 */
package com.calvodex.sdp.ondemand.conversation.viewmodel

import com.calvodex.sdp.ondemand.R
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import io.reactivex.observers.DisposableSingleObserver

class DeleteConversationObserver(private val model: ConversationViewModel,private val conversationId:String) : DisposableSingleObserver<JsonElement>(){
    override fun onError(throwable: Throwable) {
        val (errorMessage, isUnauthorized) = model.getError(throwable)
        model.updateError(model.networkState, errorMessage, isUnauthorized)
        model.errorEvent.postValue(errorMessage)
    }

    override fun onSuccess(t: JsonElement) {
        // Only rows whose detail has been loaded can match; when none does, the list stays as it
        // is and the delete still reports SUCCESS.
        val index = model.conversationModels.indexOfFirst { it.conversationDetail?.id == conversationId }
        if (index != -1) {
            model.conversationModels.removeAt(index)

            // Deleting the last row shows the empty state rather than an empty list.
            if (model.conversationModels.isEmpty()) {
                model.paginationState.postValue(PaginationNetworkState.empty(R.drawable.ic_no_data, model.getString(R.string.no_conversations_found)))
            } else {
                model.paginationState.postValue(PaginationNetworkState.SUCCESS)
            }
        }
        model.networkState.postValue(NetworkState.SUCCESS)
    }

}
