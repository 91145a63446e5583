/*
 * Describes an error body for Gson as one or more response statuses, each with optional messages
 * naming failed fields. The two custom adapters let response_status arrive as an array or a single
 * object, and let a message's field list arrive under either key in several JSON shapes.
 */
package com.calvodex.sdp.ondemand.apiservice.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("response_status")
    @JsonAdapter(ErrorResponseTypeAdapter::class)
    val responseStatus: List<ResponseStatus>
) {
    data class ResponseStatus(
        @SerializedName("messages")
        val messages: List<Message>?,
        @SerializedName("status")
        val status: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("status_code")
        val statusCode: Int
    ) {
        data class Message(
            @SerializedName("message")
            val message: String?,

            @SerializedName(value = "field", alternate = ["fields"])
            @JsonAdapter(FailedFieldsListTypeAdapter::class)
            val field: List<String>?,

            @SerializedName("status_code")
            val statusCode: Int,

            @SerializedName("type")
            val type: String
        )
    }
}
