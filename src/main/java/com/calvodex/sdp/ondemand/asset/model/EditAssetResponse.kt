/*
 * Models an edit-asset reply parsed by Gson: the asset, read from whichever of "asset",
 * "workstation" or "mobile" appears, and a response_status block holding a code, status text and
 * optional messages.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName

/**
 * asset is nullable, so a reply without any of the three keys gives null.
 */
data class EditAssetResponse(

    @SerializedName(value = "asset", alternate = ["workstation", "mobile"])
    val asset: AssetDetailResponse.Asset?,

    @SerializedName(value = "response_status")
    val responseStatus: ResponseStatus
) {
    data class ResponseStatus(
        @SerializedName(value = "status_code")
        val statusCode: Int,

        @SerializedName(value = "status")
        val status: String,

        @SerializedName(value = "messages")
        val messages: List<Message>?
    ) {
        /**
         * Each message may name its field; field, type and message may be absent.
         */
        data class Message(
            @SerializedName(value = "status_code")
            val statusCode: Int,

            @SerializedName(value = "field")
            val field: String?,

            @SerializedName(value = "type")
            val type: String?,

            @SerializedName(value = "message")
            val message: String?
        )
    }
}
