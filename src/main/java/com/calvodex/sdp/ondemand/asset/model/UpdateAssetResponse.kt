/*
 * Models an asset update reply as a list of per-record statuses, each carrying field-level
 * messages. The custom adapter reads response_status into that list whether the server sends one
 * object or an array.
 */
package com.calvodex.sdp.ondemand.asset.model

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class UpdateAssetResponse(
    @SerializedName("response_status")
    @JsonAdapter(UpdateAssetResponseTypeAdapter::class)
    val responseStatus: List<ResponseStatu>?
) : Serializable {
    /**
     * The status and status code describe one record, identified by id; messages may hold several
     * entries, one for each affected field.
     */
    @Keep
    data class ResponseStatu(
        @SerializedName("id")
        val id: String,
        @SerializedName("messages")
        val messages: List<Message>,
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    ) : Serializable {
        @Keep
        data class Message(
            @SerializedName("field")
            val field: String,
            @SerializedName("status_code")
            val statusCode: Int,
            @SerializedName("type")
            val type: String,
            @SerializedName("message")
            val message: String
        ) : Serializable
    }
}
