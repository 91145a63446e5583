package com.calvodex.sdp.ondemand.requests.replyforward.adapter

/**
 * This contract currently declares no members.
 */
interface ReplyTemplateListInteraction {
}
