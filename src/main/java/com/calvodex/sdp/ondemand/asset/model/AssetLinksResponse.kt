/*
 * Response model whose "_links" object is built by AssetLinksDeserializer into boolean flags,
 * while "response_status" stays raw JSON.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class AssetLinksResponse(
    @SerializedName("_links")
    @JsonAdapter(value = AssetLinksDeserializer::class)
    val links: Links,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * No SerializedName here because the deserializer computes these values rather than reading
     * them.
     */
    data class Links(
        val canAddAttachments: Boolean,
        val canDeleteAttachments: Boolean,
        val canEditAsset: Boolean
    )
}
