/*
 * Gson model for a bulk operation's result for one item: its id, its status text and status code,
 * and any messages attached to that result.
 */
package com.calvodex.sdp.ondemand.errorhandling.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.apiservice.model.FailedFieldsListTypeAdapter

data class BulkOperationResponseStatus(
    @SerializedName("id")
    val id: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("messages")
    val messages: List<Message>?
) {

    /**
     * The failing field names may arrive under "field" or "fields"; either key is read through
     * FailedFieldsListTypeAdapter into a list of strings.
     */
    data class Message(
        @SerializedName("message")
        val message: String?,
        @SerializedName("status_code")
        val statusCode: Int,
        @SerializedName("type")
        val type: String,
        @SerializedName(value = "field", alternate = ["fields"])
        @JsonAdapter(FailedFieldsListTypeAdapter::class)
        var field: List<String>?
    )



}
