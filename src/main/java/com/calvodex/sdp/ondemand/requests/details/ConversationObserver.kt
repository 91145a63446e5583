/*
 * Forwards each conversation value, null included, to the fragment's bindConversation, so it can
 * serve as an observer callback.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse

internal class ConversationObserver(
    private val fragment: RequestDetailsFragment
) : (BaseConversationResponse?) -> Unit {
    override fun invoke(value: BaseConversationResponse?) {
        fragment.bindConversation(value)
    }
}
