/*
 * Gson model for asset metadata. The "metainfo" object is read through AssetMetaInfoDeSerializer
 * into MetaInfo, which keeps each field definition as a raw JsonObject. Custom field definitions
 * are taken on demand from "udf_fields" → "fields" and converted to UDFProperties by a fresh Gson
 * instance.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.asset.AssetMetaInfoDeSerializer
import com.calvodex.sdp.ondemand.utils.getJsonObject

data class AssetMetaInfoResponse(

    @SerializedName("metainfo")
    @JsonAdapter(AssetMetaInfoDeSerializer::class)
    val metaInfo: MetaInfo

) {
    data class MetaInfo(

        @SerializedName("fields")
        val fields: Map<String, JsonObject>

    ) {
        // Parsed anew from the "udf_fields" definitions on every access
        val udfFields: Map<String, UDFProperties>
            get() {
                // The anonymous TypeToken subclass keeps the generic arguments that erasure would
                // drop, so Gson builds UDFProperties values instead of plain maps.
                val type = object : TypeToken<Map<String, UDFProperties>>() {}.type
                // Gson returns null here when udfFieldsJson is null, for example when there is no
                // "udf_fields" entry, so callers get an empty map instead.
                return Gson()
                    .fromJson<Map<String, UDFProperties>>(
                        udfFieldsJson,
                        type
                    )
                    ?: emptyMap()
            }

        val udfFieldsJson: JsonObject?
            get() = fields["udf_fields"]?.getJsonObject("fields")

        /**
         * Gson fills the Any-typed properties by JSON kind. A constraint value of 5 arrives as the
         * Double 5.0, and an object arrives as a map.
         */
        data class UDFProperties(

            @SerializedName("depends_on")
            val dependsOn: List<String>?,

            @SerializedName("lookup_entity")
            val lookUpEntity: String?,

            @SerializedName("lookup_field")
            val lookUpField: String?,

            @SerializedName("display_type")
            val displayType: String,

            @SerializedName("name")
            val displayName: String,

            @SerializedName("description")
            val description: String,

            @SerializedName("id")
            val id: String,

            @SerializedName("type")
            val type: String,

            @SerializedName("href")
            val href: String?,

            @SerializedName("constraints")
            val constraints: Map<String, Any>,

            @SerializedName("default_value")
            val defaultValue: Any?

        )
    }
}
