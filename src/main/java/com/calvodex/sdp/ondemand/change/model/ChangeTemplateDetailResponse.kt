/*
 * Describes the JSON body returned for a single change template as a tree of nested data classes
 * that Gson fills in. The tree holds the template's flags and name, its creator and creation time,
 * its module and workflow, its task-trigger settings, and its form layouts down to each field's
 * grid position. Gson builds the tree from the outer class down, matching each JSON key to the
 * property with the same @SerializedName string. Property names can therefore change freely, but
 * the annotation strings must keep the server's keys. The embedded change record reuses the
 * listing model's Change type.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse

/**
 * Top-level envelope; response_status stays an untyped JsonElement tree, so callers read any
 * status details from it by hand rather than through a typed class.
 */
data class ChangeTemplateDetailResponse(
    @SerializedName("change_template")
    val changeTemplate: ChangeTemplate,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Gson sets these properties by reflection, so a key missing from the JSON can leave a
     * non-null Kotlin property holding null at runtime. Properties typed Any receive Gson's
     * default shapes, such as maps, lists, strings or doubles, depending on the JSON value.
     */
    data class ChangeTemplate(
        @SerializedName("attachments")
        val attachments: List<Any>,
        @SerializedName("change")
        val change: ChangeListResponse.Change,
        @SerializedName("comments")
        val comments: String,
        @SerializedName("created_by")
        val createdBy: CreatedBy,
        @SerializedName("created_time")
        val createdTime: CreatedTime,
        @SerializedName("id")
        val id: String,
        @SerializedName("inactive")
        val inactive: Boolean,
        @SerializedName("is_default")
        val isDefault: Boolean,
        @SerializedName("is_emergency")
        val isEmergency: Boolean,
        @SerializedName("is_planning_needed_in_submission")
        val isPlanningNeededInSubmission: Boolean,
        @SerializedName("layouts")
        val layouts: List<Layout>,
        @SerializedName("module")
        val module: Module,
        @SerializedName("name")
        val name: String,
        @SerializedName("show_to_requester")
        val showToRequester: Boolean,
        @SerializedName("task_trigger_configuration")
        val taskTriggerConfiguration: TaskTriggerConfiguration,
        @SerializedName("user_groups")
        val userGroups: List<Any>,
        @SerializedName("workflow")
        val workflow: Workflow
    ) {
        /**
         * Creator of the template; several contact properties are typed Any, so their runtime
         * shape follows whatever JSON value arrives, and site reuses the shared SDPSiteObject
         * type.
         */
        data class CreatedBy(
            @SerializedName("contact_info_id")
            val contactInfoId: Any,
            @SerializedName("department")
            val department: Any,
            @SerializedName("email_id")
            val emailId: Any,
            @SerializedName("employee_id")
            val employeeId: String,
            @SerializedName("first_name")
            val firstName: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("job_title")
            val jobTitle: String,
            @SerializedName("last_name")
            val lastName: String,
            @SerializedName("mobile")
            val mobile: Any,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: Any,
            @SerializedName("photo_url")
            val photoUrl: String,
            @SerializedName("site")
            val site: SDPSiteObject,
            @SerializedName("sms_mail_id")
            val smsMailId: Any,
            @SerializedName("user_scope")
            val userScope: String
        )

        /**
         * Keeps both the raw value string and the display_value string exactly as sent; nothing
         * here parses either into a time type.
         */
        data class CreatedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * One form layout of the template; stage is the only nullable reference in it, so a layout
         * may come without a stage while still naming its template by id.
         */
        data class Layout(
            @SerializedName("id")
            val id: String,
            @SerializedName("is_role_layout")
            val isRoleLayout: Boolean,
            @SerializedName("name")
            val name: String,
            @SerializedName("sections")
            val sections: List<Section>,
            @SerializedName("stage")
            val stage: Stage?,
            @SerializedName("template")
            val template: Template,
            @SerializedName("user")
            val user: String
        ) {
            // name and predefined_section_id are nullable, so a section may arrive without either;
            // position places the section itself, apart from the positions of its fields.
            data class Section(
                @SerializedName("collapsed_state")
                val collapsedState: String,
                @SerializedName("field_align")
                val fieldAlign: String,
                @SerializedName("fields")
                val fields: List<Field>,
                @SerializedName("is_predefined_section")
                val isPredefinedSection: Boolean,
                @SerializedName("name")
                val name: String?,
                @SerializedName("position")
                val position: Position,
                @SerializedName("predefined_section_id")
                val predefinedSectionId: String?
            ) {
                /**
                 * A field is identified only by name plus a mandatory flag, with its placement
                 * held in its own nested Position type.
                 */
                data class Field(
                    @SerializedName("mandatory")
                    val mandatory: Boolean,
                    @SerializedName("name")
                    val name: String,
                    @SerializedName("position")
                    val position: Position
                ) {
                    /**
                     * Same four integer keys as the section-level Position below, but a separate
                     * nested type, so a value of one cannot be passed where the other is expected
                     * without copying its numbers across.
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

                /**
                 * Section-level counterpart of Field.Position; since Gson binds by key without
                 * calling the constructor, a missing key leaves its Int at 0.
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

            // Only the id is mapped; any other keys inside the stage object are ignored by Gson.
            data class Stage(
                @SerializedName("id")
                val id: String
            )

            // Like Stage, only the id is kept, and other keys in the template object are dropped.
            data class Template(
                @SerializedName("id")
                val id: String
            )
        }

        /**
         * Module is reduced to its id in the same way.
         */
        data class Module(
            @SerializedName("id")
            val id: String
        )

        /**
         * Two independent booleans; nothing in this model ties them together, so both, either or
         * neither may be true.
         */
        data class TaskTriggerConfiguration(
            @SerializedName("trigger_after_creation")
            val triggerAfterCreation: Boolean,
            @SerializedName("trigger_after_stage")
            val triggerAfterStage: Boolean
        )

        /**
         * allowed_stages_config is kept as a plain string without further parsing, and validated
         * is stored as the server sends it.
         */
        data class Workflow(
            @SerializedName("allowed_stages_config")
            val allowedStagesConfig: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("validated")
            val validated: Boolean
        )
    }
}
