/*
 * Models a purchase template reply for Gson, which fills each property from the JSON key in its
 * SerializedName annotation. The data nests downward: the template holds layouts, each layout
 * holds named sections, and each section lists fields with a hidden flag. The response_status
 * value stays an unparsed JsonElement, so callers must read its shape themselves.
 */
package com.calvodex.sdp.ondemand.purchaseorder.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class PurchaseOrderTemplateResponse(
    @SerializedName("purchase_template")
    val purchaseTemplate: PurchaseTemplate,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    data class PurchaseTemplate(
        @SerializedName("id")
        val id: String,
        @SerializedName("layouts")
        val layouts: List<Layout>,
        @SerializedName("name")
        val name: String
    ) {
        data class Layout(
            @SerializedName("id")
            val id: String,
            @SerializedName("sections")
            val sections: List<Section>
        ) {
            data class Section(
                @SerializedName("fields")
                val fields: List<Field>,
                @SerializedName("name")
                val name: String,
                @SerializedName("section_type")
                val sectionType: String
            ) {
                /**
                 * One field entry in a section, whose isHidden value comes straight from the
                 * is_hidden key.
                 */
                data class Field(
                    @SerializedName("name")
                    val name: String,
                    @SerializedName("is_hidden")
                    val isHidden: Boolean
                )
            }
        }

        /**
         * Describes a user-defined field group, and its fields map keeps each value as raw JSON so
         * entries of any shape survive parsing.
         */
        data class UdfFields(
            @SerializedName("display_key")
            val displayKey: String,
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("fields")
            val fields: Map<String, JsonElement>,
            @SerializedName("list_view")
            val listView: Boolean,
            @SerializedName("partial_field")
            val partialField: Boolean,
            @SerializedName("type")
            val type: String
        )
    }
}
