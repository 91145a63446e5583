/*
 * Gson model of an asset transition reply: a raw status element plus an optional list of
 * transitions, each with its id, name, listed mandatory field names and an optional target stage.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * response_status stays an untyped JsonElement, so callers interpret its shape; transitions is
 * null when the key is missing.
 */
data class AssetTransitionResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("transitions")
    val transitions: List<Transitions>?,
) {
    data class Transitions(
        @SerializedName("mandatory_fields")
        val mandatoryFields: List<String>,
        @SerializedName("name")
        val name: String,
        @SerializedName("to_stage")
        val toStage: ToStage?,
        @SerializedName("id")
        val id: String,
    ) {
        /**
         * The stage status is read from either a "status" or a "state" key and reuses the asset
         * detail model's State type.
         */
        data class ToStage(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName(value = "status", alternate = ["state"])
            val status: AssetDetailResponse.Asset.State,
        )
    }
}
