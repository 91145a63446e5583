/*
 * Gson model of a reconcile reply: one response_status object with an overall status string and
 * code, plus a list of messages, each with its own text, code and type.
 */
package com.calvodex.sdp.ondemand.asset.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReconcileResponse(
    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    @Keep
    data class ResponseStatus(
        @SerializedName("messages")
        var messages: List<Message>,

        @SerializedName("status")
        var status: String,

        @SerializedName("status_code")
        var statusCode: Int
    ) {
        @Keep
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
