/*
 * Describes for Gson the JSON reply to adding a worklog: a response_status block with its status,
 * code and messages, plus the worklog itself, which reuses the Worklog type from WorklogResponse.
 */
package com.calvodex.sdp.ondemand.requests.worklog.model

import com.google.gson.annotations.SerializedName

data class AddWorklogResponse(

    @SerializedName("response_status")
    var responseStatus: ResponseStatus,

    @SerializedName("worklog")
    var worklog: WorklogResponse.Worklog?

) {

    data class ResponseStatus(

        @SerializedName("status")
        val status: String,

        @SerializedName("status_code")
        val statusCode: Int,

        @SerializedName("messages")
        val message: List<Message>?

    ) {

        /**
         * One entry of the messages array; its message property maps the key message, while the
         * list holding these entries is also named message but maps messages.
         */
        data class Message(

            @SerializedName("message")
            var message: String?,

            @SerializedName("field")
            var field: String?,

            @SerializedName("error_xpath")
            val errorXPath: String?,

            @SerializedName("status_code")
            val statusCode: Int,

            @SerializedName("type")
            val type: String?

        )
    }
}
