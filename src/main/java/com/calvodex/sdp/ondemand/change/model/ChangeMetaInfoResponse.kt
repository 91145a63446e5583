/*
 * Gson models for the change module's metadata response. The top-level "metainfo" object maps to
 * MetaInfo, which also serves as a Room entity keyed by its display key. Per-field definitions
 * stay as raw JSON elements keyed by field name, so the callers decide how to read them.
 */
package com.calvodex.sdp.ondemand.change.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Wrapper whose only content is the "metainfo" object of the response.
 */
data class ChangeMetaInfoResponse(
    @SerializedName("metainfo")
    val metaInfo: MetaInfo
) {

    /**
     * The display key is the primary key, so storing a second MetaInfo with the same key targets
     * the same row.
     */
    @Entity
    data class MetaInfo(
        @PrimaryKey
        @SerializedName("display_key")
        val displayKey: String,
        @SerializedName("display_name")
        val displayName: String,
        @SerializedName("entity")
        val entity: String,
        @SerializedName("fields")
        val fields: Map<String, JsonElement>,
        @SerializedName("is_dynamic")
        val isDynamic: Boolean,
        @SerializedName("plural_name")
        val pluralName: String,
        @SerializedName("relationship")
        val relationship: Boolean
    )

    /**
     * Same name and fields layout as MetaInfo, plus a "type" string. It is not marked as a Room
     * entity.
     */
    data class UdfFields(
        @SerializedName("display_key")
        val displayKey: String,
        @SerializedName("display_name")
        val displayName: String,
        @SerializedName("fields")
        val fields: Map<String, JsonElement>,
        @SerializedName("type")
        val type: String
    )
}
