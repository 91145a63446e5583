/*
 * Holds task metadata from the server: Gson fills TaskMetaInfoResponse from the "metainfo" key,
 * and the nested MetaInfo is also a Room entity. Field definitions stay raw JsonElement values, so
 * getFieldName walks them directly rather than through the typed UDF classes.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.utils.displayNameOr
import com.calvodex.sdp.ondemand.utils.getJsonObjectOrNull
import com.calvodex.sdp.ondemand.utils.getJsonStringOrNull

@Keep
data class TaskMetaInfoResponse(
    @SerializedName("metainfo")
    val metaInfo: MetaInfo,
) {


    /**
     * The entity string is the Room primary key, so two stored MetaInfo rows cannot share one
     * entity value.
     */
    @Keep
    @Entity
    data class MetaInfo(
        @SerializedName("entity")
        @PrimaryKey
        val entity: String,
        @SerializedName("fields")
        val fields: Map<String, JsonElement>,
        @SerializedName("is_dynamic")
        val isDynamic: Boolean,
        @SerializedName("plural_name")
        val pluralName: String?,
        @SerializedName("relationship")
        val relationship: Boolean,
    ) {
        // User-defined fields are nested under "udf_fields" -> "fields"; others are looked up directly.
        fun getFieldName(fieldKey: String): String {
            // For example, "udf_fields.txt_cost" reads
            // fields["udf_fields"]["fields"]["txt_cost"]["display_name"] and hands "txt_cost" to
            // displayNameOr as the alternative; substringAfter drops only the first "udf_fields."
            // occurrence.
            return if(fieldKey.startsWith("udf_fields.")) {
                val fieldKeyAfterPrefix = fieldKey.substringAfter("udf_fields.")
                val udfField = fields["udf_fields"]
                // Each ?. stops at the first null result, so a missing UDF level ends in a null
                // display name instead of an exception.
                var displayName = udfField?.getJsonObjectOrNull("fields")?.getJsonObjectOrNull(fieldKeyAfterPrefix)?.getJsonStringOrNull("display_name")
                displayName.displayNameOr(fieldKeyAfterPrefix)

            } else {
                val displayName = fields[fieldKey]?.getJsonStringOrNull("display_name")
                displayName.displayNameOr(fieldKey)
            }

        }
        /**
         * Typed shape of the "fields" map nested under "udf_fields", the same nesting getFieldName
         * reads by hand.
         */
        @Keep
        data class UdfFields(
            @SerializedName("fields")
            val `fields`: Map<String, JsonElement>
        ) {
        }

        @Keep
        data class UdfFieldData(
            @SerializedName("display_key")
            val displayKey: String,
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("description")
            val description: String?,
            @SerializedName("type")
            val type: String,
            @SerializedName("default_value")
            val defaultValue: String,
            @SerializedName("display_type")
            val displayType: String,
            @SerializedName("href")
            val href: String,
            @SerializedName("constraints")
            val constraints: Constraints,
        ) {
            @Keep
            data class Constraints(
                @SerializedName("min_length")
                val minLength: Int,
                @SerializedName("max_length")
                val maxLength: Int
            )
        }
    }
}
