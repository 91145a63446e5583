/*
 * Gson model for a response body holding a numeric status code, a text status and a list of typed
 * messages.
 */
package com.calvodex.sdp.ondemand.apiservice.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BaseResponse(
    @Expose
    @SerializedName("status_code")
    var statusCode: Int? = null,
    @Expose
    @SerializedName("messages")
    var messages: List<Message>? = null,
    @Expose
    @SerializedName("status")
    var status: String? = null
) {

    data class Message(
        @Expose
        @SerializedName("status_code")
        var statusCode: Int? = null,
        @Expose
        @SerializedName("type")
        var type: String? = null,
        @Expose
        @SerializedName("message")
        var message: String? = null
    )
}
