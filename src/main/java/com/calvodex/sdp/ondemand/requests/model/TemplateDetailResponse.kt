/*
 * Describes the JSON body returned for one request template, which Gson binds into these Kotlin
 * objects. The outer object holds the template and a raw response status. RequestTemplate carries
 * the template's flags, its default request values, layouts of sections and fields, and linked
 * lifecycle, workflow, cost and customer data. None of the classes has a no-argument constructor,
 * so Gson builds them without running the Kotlin constructor and sets fields by reflection. A key
 * missing from the JSON therefore leaves null, 0 or false, even where the Kotlin type is
 * non-nullable.
 */
package com.calvodex.sdp.ondemand.requests.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestOnBehalfOfUsersResponse

@Keep
data class TemplateDetailResponse(
    @SerializedName("request_template")
    var requestTemplate: RequestTemplate,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    /**
     * request holds the default request values as the shared RequestListResponse.Request type, not
     * as the nested Request declared below. sla, supportGroups and userGroups are typed Any, so
     * Gson fills them with its generic maps, lists, strings, booleans and doubles; a JSON 5
     * arrives as 5.0. lifecycle, costDetails, serviceCategory, workflow and customer are nullable,
     * so callers must handle a template that omits them or sends null.
     */
    @Keep
    data class RequestTemplate(
        @SerializedName("comments")
        var comments: String,
        @SerializedName("created_by")
        var createdBy: CreatedBy,
        @SerializedName("created_time")
        var createdTime: CreatedTime,
        @SerializedName("has_tasks")
        var hasTasks: Boolean,
        @SerializedName("has_user_group")
        var hasUserGroup: Boolean,
        @SerializedName("id")
        var id: String,
        @SerializedName("inactive")
        var inactive: Boolean,
        @SerializedName("is_default")
        var isDefault: Boolean,
        @SerializedName("is_service_template")
        var isServiceTemplate: Boolean,
        @SerializedName("layouts")
        var layouts: List<Layout>,
        @SerializedName("lifecycle")
        var lifecycle: LifeCycle?,
        @SerializedName("name")
        var name: String,
        @SerializedName("request")
        var request: RequestListResponse.Request,
        @SerializedName("cost_details")
        var costDetails: CostDetails?,
        @SerializedName("service_category")
        var serviceCategory: RequestListResponse.Request.ServiceCategory?,
        @SerializedName("show_to_requester")
        var showToRequester: Boolean,
        @SerializedName("sla")
        var sla: Any,
        @SerializedName("support_groups")
        var supportGroups: List<Any>,
        @SerializedName("task_configuration")
        var taskConfiguration: TaskConfiguration,
        @SerializedName("user_groups")
        var userGroups: List<Any>,
        @SerializedName("workflow")
        val workflow: Workflow?,
        @SerializedName("customer")
        var customer: CustomersListResponse.Customer?,
    ) {
        // serviceCost is kept as text, so any arithmetic on it needs parsing first. costComments
        // may be null.
        @Keep
        data class CostDetails(
            @SerializedName("cost_comments")
            val costComments: String?,
            @SerializedName("service_cost")
            val serviceCost: String
        )

        // Four independent booleans; nothing here stops both trigger flags from being true at
        // once. A key missing from the JSON reads as false.
        @Keep
        data class TaskConfiguration(
            @SerializedName("allow_requester_to_select")
            var allowRequesterToSelect: Boolean,
            @SerializedName("allow_requester_to_view")
            var allowRequesterToView: Boolean,
            @SerializedName("trigger_after_approved")
            var triggerAfterApproved: Boolean,
            @SerializedName("trigger_after_creation")
            var triggerAfterCreation: Boolean
        )

        // Creation time in two forms: value as the server sends it and displayValue as ready-made
        // text. UI code can show displayValue without converting value itself.
        @Keep
        data class CreatedTime(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("value")
            var value: String
        )

        // department is Any?, so when present it arrives as one of Gson's generic JSON values
        // rather than a typed object. mobile and name are non-nullable in Kotlin, yet they still
        // hold null if the JSON omits them.
        @Keep
        data class CreatedBy(
            @SerializedName("department")
            var department: Any?,
            @SerializedName("email_id")
            var emailId: String?,
            @SerializedName("id")
            var id: String,
            @SerializedName("is_technician")
            var isTechnician: Boolean,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("job_title")
            var jobTitle: String?,
            @SerializedName("mobile")
            var mobile: String,
            @SerializedName("name")
            var name: String,
            @SerializedName("phone")
            var phone: String?,
            @SerializedName("photo_url")
            var photoUrl: String?
        )

        // Every field is nullable, so a set of defaults can fill in only some of them. udfFields
        // maps each user-defined field key to its raw JsonElement, which keeps values whose JSON
        // type differs from field to field. space is declared as an ArrayList, so Gson builds that
        // concrete list type.
        @Keep
        data class Request(
            @SerializedName("category")
            var category: RequestListResponse.Request.Category?,
            @SerializedName("description")
            var description: String?,
            @SerializedName("group")
            var group: RequestListResponse.Request.Group?,
            @SerializedName("impact")
            var impact: RequestListResponse.Request.Impact?,
            @SerializedName("impact_details")
            var impactDetails: String?,
            @SerializedName("item")
            var item: RequestListResponse.Request.Item?,
            @SerializedName("level")
            var level: RequestListResponse.Request.Level?,
            @SerializedName("mode")
            var mode: RequestListResponse.Request.Mode?,
            @SerializedName("priority")
            var priority: RequestListResponse.Request.Priority?,
            @SerializedName("request_type")
            var requestType: RequestListResponse.Request.RequestType?,
            @SerializedName("site")
            var site: RequestListResponse.Request.Site?,
            @SerializedName("status")
            var status: RequestListResponse.Request.Status?,
            @SerializedName("subcategory")
            var subcategory: RequestListResponse.Request.Subcategory?,
            @SerializedName("subject")
            var subject: String?,
            @SerializedName("technician")
            var technician: RequestListResponse.Request.Technician?,
            @SerializedName("udf_fields")
            var udfFields: HashMap<String, JsonElement>?,
            @SerializedName("urgency")
            var urgency: RequestListResponse.Request.Urgency?,
            @SerializedName("service_category")
            var serviceCategory: RequestListResponse.Request.ServiceCategory?,
            @SerializedName("on_behalf_of")
            var onBehalfOf: RequestOnBehalfOfUsersResponse.OnBehalfOf?,
            @SerializedName("editor")
            var editor: RequestEditorListResponse.Editor?,
            @SerializedName("space")
            var space: ArrayList<RequestListResponse.Request.Space>?,
        )

        // Lifecycle linked to the template, reduced to its id, its name and its inactive and
        // published flags.
        @Keep
        data class LifeCycle(
            @SerializedName("id")
            val id: String,
            @SerializedName("inactive")
            val inactive: Boolean,
            @SerializedName("is_published")
            val isPublished: Boolean,
            @SerializedName("name")
            val name: String
        )

        // A layout holds its sections in the same order as the JSON array.
        @Keep
        data class Layout(
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String,
            @SerializedName("sections")
            var sections: List<Section>
        ) {
            // collapsedState and fieldAlign are plain strings, so the server, not this type,
            // decides their allowed values. fields is a mutable ArrayList, so code can add or drop
            // fields in place after parsing. position is null when the section sends none.
            @Keep
            data class Section(
                @SerializedName("collapsed_state")
                var collapsedState: String,
                @SerializedName("field_align")
                var fieldAlign: String,
                @SerializedName("fields")
                var fields: ArrayList<Field>,
                @SerializedName("name")
                var name: String,
                @SerializedName("position")
                var position: Position?
            ) {
                /**
                 * Grid placement of a section as a column, a column span, a row and a row span. A
                 * number missing inside a present position object reads as 0.
                 */
                @Keep
                data class Position(
                    @SerializedName("col")
                    var col: Int,
                    @SerializedName("col_size")
                    var colSize: Int,
                    @SerializedName("row")
                    var row: Int,
                    @SerializedName("row_size")
                    var rowSize: Int
                )

                /**
                 * One field of a section, identified by name. It carries the mandatory flag and
                 * whether the requester may edit or view the field. subFields lists child field
                 * names and is null when the JSON sends none.
                 */
                @Keep
                data class Field(
                    @SerializedName("mandatory")
                    var mandatory: Boolean,
                    @SerializedName("name")
                    var name: String,
                    @SerializedName("position")
                    var position: Position?,
                    @SerializedName("requester_can_edit")
                    var requesterCanEdit: Boolean,
                    @SerializedName("requester_can_view")
                    var requesterCanView: Boolean,
                    @SerializedName("sub_fields")
                    var subFields: List<String>?
                ) {
                    /**
                     * Same four grid keys as the section Position, but a separate type. A field
                     * position can't be passed where a section position is expected without
                     * copying its values.
                     */
                    @Keep
                    data class Position(
                        @SerializedName("col")
                        var col: Int,
                        @SerializedName("col_size")
                        var colSize: Int,
                        @SerializedName("row")
                        var row: Int,
                        @SerializedName("row_size")
                        var rowSize: Int
                    )
                }
            }
        }

         // subModuleDetails and type are typed Any, so they hold Gson's generic JSON values.
         // allowedStagesConfig comes as a single string rather than as structured data.
         data class Workflow(
            @SerializedName("inactive")
            val inactive: Boolean,
            @SerializedName("validated")
            val validated: Boolean,
            @SerializedName("sub_module_details")
            val subModuleDetails: Any,
            @SerializedName("name")
            val name: String,
            @SerializedName("id")
            val id: String,
             @SerializedName("type")
            val type:Any?,
             @SerializedName("allowed_stages_config")
            val allowedStagesConfig:String
        )

    }
}
