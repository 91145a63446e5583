package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.Gson as j_2
import com.google.gson.JsonElement as p_2
import com.google.gson.JsonObject as s_2
import com.google.gson.annotations.SerializedName as b_2
import com.google.gson.reflect.TypeToken as a_2

data class RequestMetaInfoResponse(@b_2("metainfo") var requestMetainfo: RequestMetaInfo) {

    data class RequestMetaInfo(
        @b_2("entity") var entity: String,
        @b_2("fields") var fields: Map<String, p_2>,
        @b_2("is_dynamic") var isDynamic: Boolean,
        @b_2("plural_name") var pluralName: String,
        @b_2("relationship") var relationship: Boolean
    ) {

        // Parses the nested "fields" object of the "udf_fields" entry into a map.
        fun getUdfFields(): Map<String, p_2>? {
            // Returns null when the metainfo has no "udf_fields" entry or that entry has no
            // "fields" object.
            val udfFields = fields["udf_fields"]
            if (udfFields != null) {
                val json: s_2? = udfFields.takeIf { it.isJsonObject }?.asJsonObject?.get("fields")?.takeIf { it.isJsonObject }?.asJsonObject
                if (json != null) {
                    // An anonymous subclass keeps the generic Map<String, p_2> type at runtime; a
                    // plain class literal would lose the type arguments.
                    val map = object : a_2<Map<String, p_2>>() {}.type
                    return j_2().fromJson<Map<String, p_2>>(json, map)
                }
            }
            return null
        }

        /**
         * The nullable properties are the only ones declared as possibly missing; the others are
         * declared non-null.
         */
        data class UdfData(
            @b_2("constraints") var constraints: Constraints,
            @b_2("default_value") var defaultValue: String,
            @b_2("display_type") var displayType: String,
            @b_2("id") var id: String,
            @b_2("is_encrypted") var isEncrypted: Boolean,
            @b_2("name") var name: String,
            @b_2("description") var description: String,
            @b_2("type") var type: String,
            @b_2("display_name") val displayName: String?,
            @b_2("href") val href: String?,
            @b_2("lookup_field") val lookUpField: String?,
            @b_2("lookup_entity") val lookupEntity: String?
        ) {
            data class Constraints(
                @b_2("max_length") var maxLength: Int,
                @b_2("min_length") var minLength: Int,
                @b_2("regex") var regex: String,
                @b_2("allowed_days") var allowedDays: List<String>,
                @b_2("digits") var digits: List<Int>,
                @b_2("num_range") var numRange: String
            )
        }
    }
}
