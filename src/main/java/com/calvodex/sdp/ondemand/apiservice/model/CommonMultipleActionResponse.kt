/*
 * Gson model for a response whose response_status object carries an overall status, a numeric code
 * and a list of messages, each with text, code and type.
 */
package com.calvodex.sdp.ondemand.apiservice.model

import com.google.gson.annotations.SerializedName

data class CommonMultipleActionResponse(
    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    /**
     * These fields are non-null in Kotlin, yet Gson fills them by reflection, so absent keys can
     * leave nulls.
     */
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
            var message: String,
            @SerializedName("status_code")
            var statusCode: Int,
            @SerializedName("type")
            var type: String
        )
    }
}
