/*
 * Gson model for a metadata response: the top-level object has one "metainfo" object describing an
 * entity, and each property maps to its JSON key through SerializedName.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement as p_2
import com.google.gson.annotations.SerializedName

data class ChangeMetaInfoResponse(
    @SerializedName(value = "metainfo")
    val metaInfo: MetaInfo
){

    data class MetaInfo(
        @SerializedName(value = "display_key")
        val displayKey: String,
        @SerializedName(value = "display_name")
        val displayName: String,
        @SerializedName(value = "entity")
        val entity: String,
        @SerializedName(value = "fields")
        val fields: Map<String, p_2>,
        @SerializedName(value = "is_dynamic")
        val isDynamic: Boolean,
        @SerializedName(value = "plural_name")
        val pluralName: String,
        @SerializedName(value = "relationship")
        val relationship: Boolean
    )

    /**
     * Nothing in this file refers to UdfFields; it has the same display keys and raw field map as
     * MetaInfo, plus a type string.
     */
    data class UdfFields(
        @SerializedName(value = "display_key")
        val displayKey: String,
        @SerializedName(value = "display_name")
        val displayName: String,
        @SerializedName(value = "fields")
        val fields: Map<String, p_2>,
        @SerializedName(value = "type")
        val type: String
    )
}
