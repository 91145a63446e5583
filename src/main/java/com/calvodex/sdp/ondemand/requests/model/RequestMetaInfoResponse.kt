/*
 * Models a Gson-parsed metainfo response that describes an entity and its fields, and pulls the
 * user-defined field definitions out of it. RequestMetaInfoResponse wraps RequestMetaInfo, whose
 * fields map keeps every value as a raw JsonElement. getUdfFields walks into the "udf_fields"
 * entry and returns its inner "fields" object as a map. UdfData and Constraints give a typed shape
 * to one entry of that map.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * Only the "metainfo" key of the response is bound; Gson skips any other top-level keys.
 */
data class RequestMetaInfoResponse(@SerializedName("metainfo") var requestMetainfo: RequestMetaInfo) {

    /**
     * Field values stay as JsonElement so that entries with different shapes can sit in one map
     * until getUdfFields or a caller reads them.
     */
    data class RequestMetaInfo(
        @SerializedName("entity") var entity: String,
        @SerializedName("fields") var fields: Map<String, JsonElement>,
        @SerializedName("is_dynamic") var isDynamic: Boolean,
        @SerializedName("plural_name") var pluralName: String,
        @SerializedName("relationship") var relationship: Boolean
    ) {

        // Parses the nested "fields" object of the "udf_fields" entry into a map.
        fun getUdfFields(): Map<String, JsonElement>? {
            // Plain map lookup; it is null when the metainfo has no "udf_fields" key.
            val udfFields = fields["udf_fields"]
            if (udfFields != null) {
                // Each takeIf guards the following cast. If udf_fields is not an object, or its
                // "fields" member is missing, primitive, an array or JSON null, json ends as null
                // instead of asJsonObject throwing.
                val json: JsonObject? = udfFields.takeIf { it.isJsonObject }?.asJsonObject?.get("fields")?.takeIf { it.isJsonObject }?.asJsonObject
                if (json != null) {
                    // An anonymous subclass keeps the generic Map<String, JsonElement> type at runtime; a
                    // plain class literal would lose the type arguments.
                    val map = object : TypeToken<Map<String, JsonElement>>() {}.type
                    // Values deserialize as JsonElement, so each entry stays an unparsed tree. For
                    // example, {"txt_a":{…},"txt_b":{…}} becomes a two-entry map.
                    return Gson().fromJson<Map<String, JsonElement>>(json, map)
                }
            }
            // Both the missing-key case and the wrong-shape case end here, so a null result does
            // not tell them apart.
            return null
        }

        /**
         * Typed form of one entry of the map that getUdfFields returns. Only displayName, href,
         * lookUpField and lookupEntity are declared nullable.
         */
        data class UdfData(
            @SerializedName("constraints") var constraints: Constraints,
            @SerializedName("default_value") var defaultValue: String,
            @SerializedName("display_type") var displayType: String,
            @SerializedName("id") var id: String,
            @SerializedName("is_encrypted") var isEncrypted: Boolean,
            @SerializedName("name") var name: String,
            @SerializedName("description") var description: String,
            @SerializedName("type") var type: String,
            @SerializedName("display_name") val displayName: String?,
            @SerializedName("href") val href: String?,
            @SerializedName("lookup_field") val lookUpField: String?,
            @SerializedName("lookup_entity") val lookupEntity: String?
        ) {
            /**
             * Value limits for one field. numRange is kept as a single string, not split into
             * bounds.
             */
            data class Constraints(
                @SerializedName("max_length") var maxLength: Int,
                @SerializedName("min_length") var minLength: Int,
                @SerializedName("regex") var regex: String,
                @SerializedName("allowed_days") var allowedDays: List<String>,
                @SerializedName("digits") var digits: List<Int>,
                @SerializedName("num_range") var numRange: String
            )
        }
    }
}
