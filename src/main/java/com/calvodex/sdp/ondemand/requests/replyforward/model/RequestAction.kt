/*
 * Enumerates four request actions: reply, reply to all, forward and resend.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

enum class RequestAction {
    REPLY, REPLY_ALL, FORWARD, RESEND
}
