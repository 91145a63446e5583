/*
 * Gson model for a JSON reply with an operation that holds a name, an installation ID under
 * Details, and a result message and status.
 */
package com.calvodex.sdp.ondemand.login.model

import com.google.gson.annotations.SerializedName

data class NotificationInstanceResponse(
    @SerializedName("operation")
    val operation: Operation
) {
    data class Operation(
        @SerializedName("Details")
        val details: Details,
        @SerializedName("name")
        val name: String,
        @SerializedName("result")
        val result: Result
    ) {
        data class Details(
            @SerializedName("INSTALLATIONID")
            val iNSTALLATIONID: String
        )

        /**
         * Gson fills these fields by reflection, so a missing key can leave a non-null String
         * holding null.
         */
        data class Result(
            @SerializedName("message")
            val message: String,
            @SerializedName("status")
            val status: String
        )
    }
}
