/*
 * Models the response_status JSON object: an overall status string and code, plus optional
 * messages.
 */
package com.calvodex.sdp.ondemand

import com.google.gson.annotations.SerializedName

data class ResponseStatus(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus
) {
    data class ResponseStatus(
        @SerializedName("messages")
        val messages: List<Message>?,
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    ) {
        /**
         * Each Message field is nullable, so a message may arrive with any of its parts missing.
         */
        data class Message(
            @SerializedName("message")
            val message: String?,
            @SerializedName("status_code")
            val statusCode: Int?,
            @SerializedName("type")
            val type: String?
        )
    }
}
