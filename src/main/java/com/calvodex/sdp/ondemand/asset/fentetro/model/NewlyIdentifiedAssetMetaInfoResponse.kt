/*
 * Gson reads a reply whose "metainfo" key holds the description of one entity, with each field's
 * details kept as raw JSON under the field's name.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class NewlyIdentifiedAssetMetaInfoResponse(
    @SerializedName("metainfo")
    val metainfo: MetaInfo
) {
    /**
     * Room keys each row by the entity string, so each entity name has at most one stored row.
     */
    @Entity
    data class MetaInfo(
        @SerializedName("entity")
        @PrimaryKey
        val entity: String,
        @SerializedName("fields")
        val fields: Map<String, JsonElement>,
        @SerializedName("is_dynamic")
        val isDynamic: Boolean,
        @SerializedName("parents")
        val parents: List<String>,
        @SerializedName("plural_name")
        val pluralName: String,
        @SerializedName("relationship")
        val relationship: Boolean
    )
}
