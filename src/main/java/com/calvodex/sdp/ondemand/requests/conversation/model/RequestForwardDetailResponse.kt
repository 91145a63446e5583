/*
 * Gson model for a forward detail: the JSON notification object, with its subject, description and
 * attachment list, sits beside a response_status object that holds a status string and a numeric
 * code.
 */
package com.calvodex.sdp.ondemand.requests.conversation.model

import com.google.gson.annotations.SerializedName

data class RequestForwardDetailResponse(
    @SerializedName("notification")
    val notification: Notification,
    @SerializedName("response_status")
    val responseStatus: ResponseStatus
) {
    data class Notification(
        @SerializedName("attachments")
        val attachments: List<Attachment>,
        @SerializedName("description")
        val description: String,
        @SerializedName("subject")
        val subject: String
    )

    /**
     * One attachment entry; size arrives as a String, so callers must parse it before doing any
     * arithmetic.
     */
    data class Attachment(
        @SerializedName("content_type")
        val contentType: String,
        @SerializedName("content_url")
        val contentUrl: String,
        @SerializedName("file_id")
        val fileId: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("size")
        val size: String
    )

    /**
     * This is a nested type of its own, distinct from the ResponseStatus classes in the other
     * models.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )
}
