/*
 * Gson-mapped model for a template list response: status entries plus templates, where each
 * template holds optional sections and each section holds optional fields. Sections and fields may
 * carry a grid position.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName

data class AssetTemplateListResponse(
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>,
    @SerializedName("templates")
    val templates: List<Template>
) {
    /**
     * status_code is an Int, so a non-numeric value in the JSON makes Gson fail the whole parse.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )

    /**
     * Sections is nullable, so a template without that key gives null, not an empty list; check
     * before iterating.
     */
    data class Template(
        @SerializedName("id")
        val id: String,
        @SerializedName("sections")
        val sections: List<Section>?
    ) {
        /**
         * The null defaults apply only when built from Kotlin; Gson may skip the constructor,
         * leaving absent keys null.
         */
        data class Section(
            @SerializedName("collapsed_state")
            val collapsedState: String? = null,
            @SerializedName("field_align")
            val fieldAlign: String? = null,
            @SerializedName("fields")
            val fields: List<Field>?,
            @SerializedName("is_predefined_section")
            val isPredefinedSection: Boolean,
            @SerializedName("name")
            val name: String,
            @SerializedName("position")
            val position: Position? = null,
            @SerializedName("predefined_section_id")
            val predefinedSectionId: String? = null
        ) {
            data class Field(
                @SerializedName("mandatory")
                val mandatory: Boolean,
                @SerializedName("name")
                val name: String,
                @SerializedName("position")
                val position: Position? = null
            )

            /**
             * Four integers read as given; no range is checked, so zero or negative sizes pass
             * through.
             */
            data class Position(
                @SerializedName("col")
                val col: Int,
                @SerializedName("col_size")
                val colSize: Int,
                @SerializedName("row")
                val row: Int,
                @SerializedName("row_size")
                val rowSize: Int
            )
        }
    }
}
