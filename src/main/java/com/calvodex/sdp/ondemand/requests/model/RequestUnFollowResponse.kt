/*
 * Holds the Gson-mapped reply to an unfollow call on a request. It carries only a response status:
 * an overall status string and code, plus a list of messages that each have their own code and
 * type.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestUnFollowResponse(
    @SerializedName("response_status") val responseStatus: ResponseStatus
) {
    data class ResponseStatus(
        @SerializedName("messages") val messages: List<Message>,
        @SerializedName("status") val status: String,
        @SerializedName("status_code") val statusCode: Int
    ) {
        data class Message(
            @SerializedName("message") val message: String,
            @SerializedName("status_code") val statusCode: Int,
            @SerializedName("type") val type: String
        )
    }
}
