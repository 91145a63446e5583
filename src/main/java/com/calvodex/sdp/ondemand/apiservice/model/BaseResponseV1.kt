/*
 * Gson model for a response wrapped in an "operation" object that holds a name and a result with a
 * status and a message.
 */
package com.calvodex.sdp.ondemand.apiservice.model

import com.google.gson.annotations.SerializedName

data class BaseResponseV1(
    @SerializedName("operation")
    val operation: Operation
) {
    data class Operation(
        @SerializedName("result")
        val result: Result,
        @SerializedName("name")
        val operationName: String?
    ) {
        /**
         * Kotlin marks these non-null, but Gson fills them by reflection, so absent keys can still
         * leave nulls.
         */
        data class Result(
            @SerializedName("status")
            val status: String,
            @SerializedName("message")
            val message: String
        )
    }
}
