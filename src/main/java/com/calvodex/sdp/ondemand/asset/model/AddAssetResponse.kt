/*
 * Models the JSON reply to adding an asset: Gson maps each snake_case key through @SerializedName,
 * and the top-level response_status list is read by a custom deserializer instead of Gson's
 * default reading.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.asset.AddAssetResponseStatusDeserializer

data class AddAssetResponse(
    @SerializedName("response_status")
    @JsonAdapter(AddAssetResponseStatusDeserializer::class)
    val responseStatus: List<ResponseStatus>
) {
    /**
     * Nullable assetId and messages come back null when the JSON omits them, so callers must check
     * both.
     */
    data class ResponseStatus(
        @SerializedName("status_code")
        val statusCode: Int,
        @SerializedName("status")
        val status: String,
        @SerializedName("id")
        val assetId: String?,
        @SerializedName("messages")
        val messages: List<Message>?
    ) {
        data class Message(
            @SerializedName("status_code")
            val statusCode: Int,
            @SerializedName("field")
            val field: String?,
            @SerializedName("type")
            val type: String,
            @SerializedName("message")
            val message: String?
        )
    }
}
