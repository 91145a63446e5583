/*
 * Gson maps a JSON reply onto these nested classes: response_status carries an overall status
 * string and numeric code, plus a list of individual messages.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.annotations.SerializedName

data class ApprovalTakeActionResponse(

    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    data class ResponseStatus(

        @SerializedName("messages")
        var messages: List<Message>,

        @SerializedName("status")
        var status: String,

        @SerializedName("status_code")
        var statusCode: Int
    ) {
        /**
         * One message entry: the message text and field may be null, while status_code and type
         * are declared non-null.
         */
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
}
