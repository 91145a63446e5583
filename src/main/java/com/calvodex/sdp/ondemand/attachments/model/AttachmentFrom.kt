/*
 * Names ten fixed attachment source kinds as plain enum constants.
 */
package com.calvodex.sdp.ondemand.attachments.model

enum class AttachmentFrom {
    REQUEST, REQUEST_CONVERSATIONS, SOLUTIONS, CHANGE, ANNOUNCEMENTS, TASK, ASSET, RELEASE, CHANGE_CONVERSATION, PURCHASE_ORDER
}
