/*
 * Gson-mapped model of a JSON reply wrapping one response_status object, which holds an overall
 * status string and code plus a list of messages, each with its own text, code and type.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.model

import com.google.gson.annotations.SerializedName

data class AssignTechnicianResponse (
    @SerializedName("response_status")
    var responseStatus: ResponseStatus
) {
    data class ResponseStatus (
        @SerializedName("messages")
        var messages: List<Message>,
        @SerializedName("status")
        var status: String,
        @SerializedName("status_code")
        var statusCode: Int
    ) {
        /**
         * One entry of the messages array; its status_code belongs to this message and is separate
         * from the outer status_code.
         */
        data class Message (
            @SerializedName("message")
            var message: String,
            @SerializedName("status_code")
            var statusCode: Int,
            @SerializedName("type")
            var type: String
        )
    }
}
