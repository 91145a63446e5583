/*
 * Lets a note detail or a conversation notification travel as one sealed type, checked
 * exhaustively with when.
 */
package com.calvodex.sdp.ondemand.conversation.model

sealed class BaseConversationResponse {
    data class NotesDetail(val detail: NoteDetailsResponse.Note) : BaseConversationResponse()
    data class ConversationDetail(val detail: ConversationDetailResponse.Notification) : BaseConversationResponse()
}
