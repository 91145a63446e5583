/*
 * Holds one conversation row: the module name, the list entry, its network state, and optional
 * notification or note detail, all mutable.
 */
package com.calvodex.sdp.ondemand.conversation.model

import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState

data class SDPConversationModel(
    var moduleName: String,
    var conversation: ConversationResponse.Conversation,
    var networkStatus: ConversationNetworkState,
    var conversationDetail: ConversationDetailResponse.Notification?,
    var notesDetail: NoteDetailsResponse.Note?
)
