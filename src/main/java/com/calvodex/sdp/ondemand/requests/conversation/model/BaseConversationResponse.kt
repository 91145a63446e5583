/*
 * Wraps either a conversation notification or a request note in one sealed type, so callers can
 * hold both and branch exhaustively with when.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

import com.calvodex.sdp.ondemand.requests.model.NotesDetailResponse

sealed class BaseConversationResponse {
    data class ConversationDetail(val detail: ConversationDetailResponse.Notification) : BaseConversationResponse()
    data class NotesDetail(val detail: NotesDetailResponse.RequestNote) : BaseConversationResponse()
}
