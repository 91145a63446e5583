/*
 * Gson model for a metadata response whose single metainfo object is also a Room entity. The
 * fields maps keep each value as a raw JsonElement, so entries of any JSON shape survive parsing
 * unchanged.
 */
package com.calvodex.sdp.ondemand.purchaseorder.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class PurchaseOrderMetaInfoResponse(
    @SerializedName("metainfo")
    var metainfo: MetaInfo
) {
    /**
     * Room keys each row by pluralName, so two entries with the same plural name map to the same
     * row.
     */
    @Entity
    data class MetaInfo(
        @SerializedName("fields")
        val fields: Map<String, JsonElement>,
        @SerializedName("entity")
        val entity: String,
        @SerializedName("is_dynamic")
        val isDynamic: Boolean,
        @PrimaryKey
        @SerializedName("plural_name")
        val pluralName: String,
        @SerializedName("relationship")
        val relationship: Boolean
    )

    /**
     * Every property is private, so Kotlin callers cannot read these values, although Gson still
     * fills them.
     */
    data class UdfFields(
        @SerializedName("display_key")
        private var displayKey: String,
        @SerializedName("display_name")
        private var displayName: String,
        @SerializedName("fields")
        private var fields: Map<String, JsonElement>,
        @SerializedName("list_view")
        private var listView: Boolean,
        @SerializedName("partial_field")
        private var partialField: Boolean,
        @SerializedName("type")
        private var type: String
    )
}
