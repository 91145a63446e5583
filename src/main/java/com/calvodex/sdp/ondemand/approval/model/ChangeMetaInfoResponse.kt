package com.calvodex.sdp.ondemand.approval.model

import ja.p_2

/**
 * Parsed from the JSON response body; each property is bound to the key named in its annotation,
 * so renaming a property does not change the wire format.
 */
data class ChangeMetaInfoResponse(
    @ka.b_2(value = "metainfo")
    val metaInfo: MetaInfo
){

    /**
     * Keys of fields are the raw field names from the response, so lookups must use those exact
     * keys.
     */
    data class MetaInfo(
        @ka.b_2(value = "display_key")
        val displayKey: String,
        @ka.b_2(value = "display_name")
        val displayName: String,
        @ka.b_2(value = "entity")
        val entity: String,
        @ka.b_2(value = "fields")
        val fields: Map<String, p_2>,
        @ka.b_2(value = "is_dynamic")
        val isDynamic: Boolean,
        @ka.b_2(value = "plural_name")
        val pluralName: String,
        @ka.b_2(value = "relationship")
        val relationship: Boolean
    )

    /**
     * Same key mapping as MetaInfo, with a type string in place of the entity flags.
     */
    data class UdfFields(
        @ka.b_2(value = "display_key")
        val displayKey: String,
        @ka.b_2(value = "display_name")
        val displayName: String,
        @ka.b_2(value = "fields")
        val fields: Map<String, p_2>,
        @ka.b_2(value = "type")
        val type: String
    )
}
