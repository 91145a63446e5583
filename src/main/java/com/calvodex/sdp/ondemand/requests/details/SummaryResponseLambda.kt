package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse

/**
 * Fills the latest conversation into [response] (type 0) or passes [response] on (other types).
 */
class SummaryResponseLambda(
    val response: RequestDetailViewmodel.RequestDetailsAndSummaryResponse,
    val type: Int
) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (type) {
            0 -> {
                // Mutates the shared response in place; the Unit return is dropped by the
                // following map step.
                response.latestConversation = obj as BaseConversationResponse
                return Unit
            }
            else -> {
                return response
            }
        }
    }
}
