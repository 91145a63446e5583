/*
 * Gson model for a metainfo response describing one entity: its name, plural name, two flags and
 * per-field definitions.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class RequesterMetaInfoResponse(
    @SerializedName(value = "metainfo") val metainfo: Metainfo
) {
    data class Metainfo(
        @SerializedName("entity") val entity: String,
        @SerializedName("fields") val fields: Map<String, JsonObject>,
        @SerializedName("is_dynamic") val isDynamic: Boolean,
        @SerializedName("plural_name") val pluralName: String,
        @SerializedName("relationship") val relationship: Boolean,
    )
}
