/*
 * Models a merge response that Gson deserializes: one response status with status text, a numeric
 * code, an id and optional messages, each message carrying its own text, code and type.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName

data class MergeRequestsResponse(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus
) {

    data class ResponseStatus(
        @SerializedName("messages")
        val messages: List<Message>?,
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int,
        @SerializedName("id")
        val id: String
    ) {

        data class Message(
            @SerializedName("message")
            val message: String,
            @SerializedName("status_code")
            val statusCode: Int,
            @SerializedName("type")
            val type: String
        )
    }
}
