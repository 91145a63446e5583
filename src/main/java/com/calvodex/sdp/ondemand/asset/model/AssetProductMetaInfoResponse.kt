/*
 * Gson-mapped model for a JSON body holding one "metainfo" object that describes an entity: its
 * name and plural name, dynamic and relationship flags, a parents list, and a map of field entries
 * kept as raw JSON.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class AssetProductMetaInfoResponse(
    @SerializedName("metainfo")
    val metainfo: Metainfo
) {
    /**
     * Fields stay as JsonElement trees, so each entry can have a different shape and is read
     * later.
     */
    data class Metainfo(
        @SerializedName("entity")
        val entity: String,
        @SerializedName("fields")
        val fields: Map<String, JsonElement>,
        @SerializedName("is_dynamic")
        val isDynamic: Boolean,
        @SerializedName("parents")
        val parents: List<Any>,
        @SerializedName("plural_name")
        val pluralName: String,
        @SerializedName("relationship")
        val relationship: Boolean
    )
}
