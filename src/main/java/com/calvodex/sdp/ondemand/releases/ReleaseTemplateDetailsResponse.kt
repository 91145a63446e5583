/*
 * Gson model for a release template reply, nesting the template's flags, its workflow and its
 * layouts, where each layout lists named sections of field names.
 */
package com.calvodex.sdp.ondemand.releases

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The status stays a raw JsonElement, so its shape is not checked while parsing.
 */
data class ReleaseTemplateDetailsResponse(
    @SerializedName("release_template")
    var releaseTemplate: ReleaseTemplate,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    data class ReleaseTemplate(
        @SerializedName("inactive")
        var inactive: Boolean,
        @SerializedName("is_default")
        var isDefault: Boolean,
        @SerializedName("is_emergency")
        var isEmergency: Boolean,
        @SerializedName("workflow")
        var workflow: Workflow,
        @SerializedName("layouts")
        var layouts: List<Layout>
    ) {
        /**
         * Layouts, sections and fields keep the order of the reply's JSON arrays.
         */
        data class Layout(
            @SerializedName("id")
            var id: String,
            @SerializedName("is_role_layout")
            var isRoleLayout: Boolean,
            @SerializedName("sections")
            var sections: List<Sections>
        ) {
            data class Sections(
                @SerializedName("name")
                var name: String,
                @SerializedName("fields")
                var fields: List<Fields>
            ) {
                /**
                 * Only the name is mapped; Gson drops any other keys in each field object.
                 */
                data class Fields(
                    @SerializedName("name")
                    var name: String
                )
            }
        }

        /**
         * allowedStagesConfig is read as a String, so a JSON object at that key would fail to
         * parse.
         */
        data class Workflow(
            @SerializedName("allowed_stages_config")
            var allowedStagesConfig: String,
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String,
            @SerializedName("validated")
            var validated: Boolean
        )
    }
}
