package com.calvodex.sdp.ondemand.requests.conversation.model

import com.calvodex.sdp.ondemand.requests.model.NotesDetailResponse
import hc.f_2

/**
 * Pairs a conversation with its load status; detail and notes fields stay null until fetched.
 */
data class SDPConversationModel(
    var conversation: ConversationResponse.Conversation,
    var networkStatus: f_2 = f_2.f,
    var conversationDetail: ConversationDetailResponse.Notification?,
    var notesDetail: NotesDetailResponse.RequestNote?,
)
