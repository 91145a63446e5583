package com.calvodex.sdp.ondemand.requests.replyforward.adapter

import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse

/**
 * The reply-template list's host: told which template row was tapped.
 */
interface ReplyTemplateListInteraction {
    fun onReplyTemplateSelected(replyTemplate: ReplyTemplateResponse.ReplyTemplate)
}
