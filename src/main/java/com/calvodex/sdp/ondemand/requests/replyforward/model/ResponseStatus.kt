/*
 * Gson model of a response status: overall status text and code plus a list of messages, each
 * optionally naming the field it concerns and carrying its own code.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

import com.google.gson.annotations.SerializedName

data class ResponseStatus(
    @SerializedName("messages")
    var messages: List<Message>,
    @SerializedName("status")
    var status: String,
    @SerializedName("status_code")
    var statusCode: Int
) {
    data class Message(
        @SerializedName("message")
        var message: String?,
        @SerializedName("field")
        var field: String?,
        @SerializedName("status_code")
        var statusCode: Int,
        @SerializedName("type")
        var type: String
    )
}
