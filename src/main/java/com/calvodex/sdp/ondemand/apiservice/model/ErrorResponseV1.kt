/*
 * Gson model for an error body shaped as an operation with a name and a result; the name and the
 * result message may be absent.
 */
package com.calvodex.sdp.ondemand.apiservice.model

import com.google.gson.annotations.SerializedName

data class ErrorResponseV1(
    @SerializedName("operation")
    val operation: Operation
) {
    data class Operation(
        @SerializedName("result")
        val result: Result,
        @SerializedName("name")
        val name: String?
    ) {
        data class Result(
            @SerializedName("status")
            val status: String,
            @SerializedName("message")
            val message: String?
        )
    }
}
