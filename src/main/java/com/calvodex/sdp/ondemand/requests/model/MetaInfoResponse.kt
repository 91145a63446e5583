/*
 * Models the request metadata response. Gson maps the "metainfo" object into RequestMetainfo,
 * which Room can also store as an entity keyed by its plural name. Each field definition stays as
 * raw JSON under its key. The helper methods read into that JSON when asked, to resolve display
 * labels and user-defined field definitions. Those user-defined definitions sit one level deeper,
 * under fields["udf_fields"]["fields"].
 */
package com.calvodex.sdp.ondemand.requests.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.displayNameOrFallback
import com.calvodex.sdp.ondemand.utils.getObjectOrNull
import com.calvodex.sdp.ondemand.utils.getStringOrNull

data class MetaInfoResponse(
    @SerializedName("metainfo")
    var requestMetainfo: RequestMetainfo
) {
    /**
     * pluralName is the Room primary key, so metadata for one plural name maps to a single row.
     */
    @Entity
    data class RequestMetainfo(

        @SerializedName("entity")
        var entity: String,

        @SerializedName("fields")
        var fields: Map<String, JsonObject>,

        @SerializedName("is_dynamic")
        var isDynamic: Boolean,

        @PrimaryKey
        @SerializedName("plural_name")
        var pluralName: String,

        @SerializedName("relationship")
        var relationship: Boolean,
    ) {
        /**
         * Resolves a human label for a field key. For "udf_fields.udf_sline_1", the prefix is
         * stripped to "udf_sline_1", and display_name is read from
         * fields["udf_fields"]["fields"]["udf_sline_1"]. Null from any missing level is passed
         * with the key to displayNameOrFallback.
         */
        fun getFieldName(fieldKey: String): String {
            // "lifecycle" is answered from a string resource, whatever the metadata holds.
            if (fieldKey == "lifecycle") {
                return AppDelegate.getInstance().getString(R.string.request_property_keys_lifecycle)
            }
            if (fieldKey.startsWith("udf_fields.")) {
                val udfKey = fieldKey.removePrefix("udf_fields.")
                val displayName =
                    fields["udf_fields"]?.getObjectOrNull("fields")?.getObjectOrNull(udfKey)
                        ?.getStringOrNull("display_name")

                return displayName.displayNameOrFallback(udfKey)
            }
            // Plain keys read display_name straight from their own top-level definition.
            val displayName = fields[fieldKey]?.getStringOrNull("display_name")
            return displayName.displayNameOrFallback(fieldKey)
        }

        /**
         * Returns each user-defined field key with its raw definition. The map is empty when
         * "udf_fields" or its nested "fields" object is absent.
         */
        fun getUdfFields(): Map<String, JsonObject> {
            val udfEmptyFieldsJsonObject =
                fields["udf_fields"]?.getObjectOrNull("fields")
            return udfEmptyFieldsJsonObject?.let {
                // The anonymous TypeToken keeps the generic Map type, which would otherwise be
                // erased at runtime.
                Gson().fromJson<Map<String, JsonObject>>(
                    it,
                    object : TypeToken<Map<String, JsonObject>>() {}.type
                )
            } ?: emptyMap()
        }

        /**
         * Returns null when the key has no definition. Otherwise Gson maps that one JSON object
         * onto UdfData.
         */
        fun getUdfProperty(fieldKey: String): UdfData? {
            return fields["udf_fields"]?.getObjectOrNull("fields")?.getObjectOrNull(fieldKey)
                ?.let { Gson().fromJson(it, UdfData::class.java) }
        }

        data class UdfData(
            @SerializedName("depends_on")
            var dependsOn: List<String>?,

            @SerializedName("constraints")
            var constraints: Constraints,

            @SerializedName("default_value")
            var defaultValue: String,

            @SerializedName("display_type")
            var displayType: String,

            @SerializedName("id")
            var id: String,

            @SerializedName("is_encrypted")
            var isEncrypted: Boolean,

            @SerializedName("name")
            var name: String,

            @SerializedName("description")
            var description: String,

            @SerializedName("type")
            var type: String,

            @SerializedName("display_name")
            val displayName: String?,

            @SerializedName("href")
            val href: String?,

            @SerializedName("multiple")
            val multiple: Boolean,

            @SerializedName("lookup_field")
            val lookUpField: String?,

            @SerializedName("lookup_entity")
            val lookupEntity: String?,
        ) {

            /**
             * Holds the validation limits the metadata gives for a user-defined field's value.
             */
            data class Constraints(
                @SerializedName("max_length")
                var maxLength: Int,

                @SerializedName("min_length")
                var minLength: Int,

                @SerializedName("regex")
                var regex: String,

                @SerializedName("allowed_days")
                var allowedDays: List<String>,

                @SerializedName("digits")
                var digits: List<Int>,

                @SerializedName("num_range")
                var numRange: String
            )
        }
    }
}
