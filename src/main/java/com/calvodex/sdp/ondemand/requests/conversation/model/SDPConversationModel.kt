/*
 * Holds one conversation entry with its load state and, optionally, its notification detail and
 * request note, all in mutable fields.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

import com.calvodex.sdp.ondemand.requests.model.NotesDetailResponse
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState

/**
 * Only networkStatus has a default (NOT_LOADED); the nullable detail and note fields must still be
 * passed, even as null.
 */
data class SDPConversationModel(
    var conversation: ConversationResponse.Conversation,
    var networkStatus: ConversationNetworkState = ConversationNetworkState.NOT_LOADED,
    var conversationDetail: ConversationDetailResponse.Notification?,
    var notesDetail: NotesDetailResponse.RequestNote?,
)
