/*
 * Gson model for reply details: a notification with subject, description and optional to and cc
 * address lists, plus a response_status with status text and code.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

import com.google.gson.annotations.SerializedName

data class RequestReplyDetailResponse(
    @SerializedName("notification")
    val notification: Notification,
    @SerializedName("response_status")
    val responseStatus: ResponseStatus
) {
    /**
     * to and cc are nullable lists, so callers must handle both null and empty.
     */
    data class Notification(
        @SerializedName("cc")
        val cc: List<String>?,
        @SerializedName("description")
        val description: String,
        @SerializedName("subject")
        val subject: String,
        @SerializedName("to")
        val to: List<String>?
    )

    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )
}
