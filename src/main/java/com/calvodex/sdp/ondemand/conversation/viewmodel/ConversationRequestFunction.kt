/*
 * Turns an OAuth token from an upstream Single into one API call for a conversation note, chosen
 * by kind, and returns that call's Single for flatMap to subscribe to.
 */
package com.calvodex.sdp.ondemand.conversation.viewmodel

import io.reactivex.Single

class ConversationRequestFunction(
    private val viewModel: ConversationViewModel,
    private val module: String,
    private val recordId: String,
    private val noteId: String,
    private val kind: Int,
) : (Any) -> Single<*>
{

    override fun invoke(oauthTokenRaw: Any): Single<*> {
        // Only kind 0 fetches the conversation details; every other value deletes the
        // notification.
        return when (kind) {
            0 -> {
                // A non-String token throws ClassCastException here, which flatMap turns into the
                // Single's error.
                val oauthToken = oauthTokenRaw as String
                viewModel.apiService.value.getConversationDetails(
                    viewModel.portalName, module,
                    recordId, noteId, oauthToken
                )
            }
            else -> {
                val oauthToken = oauthTokenRaw as String
                viewModel.apiService.value.deleteNotification(
                    viewModel.portalName, module,
                    recordId, noteId, oauthToken
                )
            }
        }
    }
}
