/*
 * Enumerates three request actions, REPLY, FORWARD and RESEND, with no attached data.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

enum class RequestAction {
    REPLY,
    FORWARD,
    RESEND
}
