/*
 * Describes the JSON body returned for a single change record, so that Gson can turn it into typed
 * Kotlin objects. The top-level wrapper holds one "change" object. Its many properties map one by
 * one onto snake_case keys through @SerializedName. Nested objects such as requester, status or
 * site become small nested data classes. Parts with no fixed shape here stay as Any?, untyped
 * lists or a map of JsonElement. No code runs during parsing; the only hand-written logic is a
 * custom hashCode on the change record, which must agree with the generated equals.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Gson fills this wrapper by reflection and does not call the constructor, so Kotlin's non-null
 * check on change is never applied. A body without a "change" key therefore gives an instance
 * whose change property holds null. The generated equals and hashCode of this wrapper delegate to
 * ChangeCustomer's.
 */
data class ChangeCustomerResponse(
    @SerializedName("change")
    val change: ChangeCustomer
) {
    data class ChangeCustomer(
        @SerializedName("action_closure_comments")
        val actionClosureComments: Any?,
        @SerializedName("approval_status")
        val approvalStatus: Any?,
        @SerializedName("assets")
        val assets: List<Any?>?,
        @SerializedName("assigned_time")
        val assignedTime: Any?,
        @SerializedName("attachments")
        val attachments: List<Any?>?,
        @SerializedName("auto_close_time")
        val autoCloseTime: Any?,
        @SerializedName("cancel_flag_comments")
        val cancelFlagComments: Any?,
        @SerializedName("cancellation_requested")
        val cancellationRequested: Boolean?,
        @SerializedName("category")
        val category: Any?,
        @SerializedName("closure_info")
        val closureInfo: ClosureInfo?,
        @SerializedName("completed_by_denial")
        val completedByDenial: Boolean?,
        @SerializedName("completed_time")
        val completedTime: Any?,
        @SerializedName("configuration_items")
        val configurationItems: List<Any?>?,
        @SerializedName("created_by")
        val createdBy: CreatedBy?,
        @SerializedName("created_time")
        val createdTime: CreatedTime?,
        @SerializedName("customer")
        val customer: Customer?,
        @SerializedName("deleted_time")
        val deletedTime: Any?,
        @SerializedName("department")
        val department: Department?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("display_id")
        val displayId: String?,
        @SerializedName("due_by_time")
        val dueByTime: Any?,
        @SerializedName("editor")
        val editor: Any?,
        @SerializedName("editor_status")
        val editorStatus: Any?,
        @SerializedName("email_bcc")
        val emailBcc: List<Any?>?,
        @SerializedName("email_cc")
        val emailCc: List<Any?>?,
        @SerializedName("email_ids_to_notify")
        val emailIdsToNotify: List<String>?,
        @SerializedName("email_to")
        val emailTo: List<String>?,
        @SerializedName("entity_instance_properties")
        val entityInstanceProperties: List<Any?>?,
        @SerializedName("escalation_level")
        val escalationLevel: String?,
        @SerializedName("first_response_due_by_time")
        val firstResponseDueByTime: Any?,
        @SerializedName("group")
        val group: Any?,
        @SerializedName("group_assigned_time")
        val groupAssignedTime: Any?,
        @SerializedName("group_is_escalated")
        val groupIsEscalated: Any?,
        @SerializedName("has_attachments")
        val hasAttachments: Boolean?,
        @SerializedName("has_change_initiated_request")
        val hasChangeInitiatedRequest: Boolean?,
        @SerializedName("has_draft")
        val hasDraft: Boolean?,
        @SerializedName("has_linked_requests")
        val hasLinkedRequests: Boolean?,
        @SerializedName("has_notes")
        val hasNotes: Boolean?,
        @SerializedName("has_problem")
        val hasProblem: Boolean?,
        @SerializedName("has_project")
        val hasProject: Boolean?,
        @SerializedName("has_request_initiated_change")
        val hasRequestInitiatedChange: Boolean?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("impact")
        val impact: Impact?,
        @SerializedName("impact_details")
        val impactDetails: Any?,
        @SerializedName("is_billable")
        val isBillable: Boolean?,
        @SerializedName("is_escalated")
        val isEscalated: Boolean?,
        @SerializedName("is_fcr")
        val isFcr: Boolean?,
        @SerializedName("is_first_response_overdue")
        val isFirstResponseOverdue: Boolean?,
        @SerializedName("is_overdue")
        val isOverdue: Boolean?,
        @SerializedName("is_read")
        val isRead: Boolean?,
        @SerializedName("is_reopened")
        val isReopened: Boolean?,
        @SerializedName("is_service_request")
        val isServiceRequest: Boolean?,
        @SerializedName("is_trashed")
        val isTrashed: Boolean?,
        @SerializedName("item")
        val item: Any?,
        @SerializedName("last_updated_time")
        val lastUpdatedTime: LastUpdatedTime?,
        @SerializedName("level")
        val level: Any?,
        @SerializedName("lifecycle")
        val lifecycle: Any?,
        @SerializedName("linked_to_request")
        val linkedToRequest: Any?,
        @SerializedName("maintenance")
        val maintenance: Any?,
        @SerializedName("message_id")
        val messageId: String?,
        @SerializedName("mode")
        val mode: Mode?,
        @SerializedName("next_escalation_time")
        val nextEscalationTime: Any?,
        @SerializedName("next_first_response_escalation_time")
        val nextFirstResponseEscalationTime: Any?,
        @SerializedName("notification_status")
        val notificationStatus: Any?,
        @SerializedName("on_behalf_of")
        val onBehalfOf: Any?,
        @SerializedName("onhold_scheduler")
        val onholdScheduler: OnholdScheduler?,
        @SerializedName("priority")
        val priority: Any?,
        @SerializedName("project")
        val project: Any?,
        @SerializedName("rel")
        val rel: Rel?,
        @SerializedName("request_tempate_task_ids")
        val requestTemplateTaskIds: List<Any?>?,
        @SerializedName("request_type")
        val requestType: Any?,
        @SerializedName("requester")
        val requester: Requester?,
        @SerializedName("resolution")
        val resolution: Resolution?,
        @SerializedName("resolved_by")
        val resolvedBy: Any?,
        @SerializedName("resolved_time")
        val resolvedTime: Any?,
        @SerializedName("responded_time")
        val respondedTime: Any?,
        @SerializedName("scheduled_end_time")
        val scheduledEndTime: Any?,
        @SerializedName("scheduled_start_time")
        val scheduledStartTime: Any?,
        @SerializedName("service_category")
        val serviceCategory: Any?,
        @SerializedName("service_cost")
        val serviceCost: Any?,
        @SerializedName("site")
        val site: Site?,
        @SerializedName("sla")
        val sla: Any?,
        @SerializedName("sla_jobid")
        val slaJobid: String?,
        @SerializedName("status")
        val status: Status?,
        @SerializedName("subcategory")
        val subcategory: Any?,
        @SerializedName("subject")
        val subject: String?,
        @SerializedName("tags")
        val tags: List<Any?>?,
        @SerializedName("technician")
        val technician: Any?,
        @SerializedName("template")
        val template: Template?,
        @SerializedName("time_elapsed")
        val timeElapsed: String?,
        @SerializedName("total_cost")
        val totalCost: Any?,
        @SerializedName("udf_fields")
        val udfFields: Map<String, JsonElement>?,
        @SerializedName("unreplied_count")
        val unrepliedCount: Int?,
        @SerializedName("urgency")
        val urgency: Any?,
        @SerializedName("workflow")
        val workflow: Any?,
        @SerializedName("workflow_instance_details")
        val workflowInstanceDetails: Any?
    ) {
        // Replaces the data-class hashCode, while equals stays generated over all
        // primary-constructor properties. Properties are folded in constructor order: take the
        // running value, multiply it by 31 and add the next property's hash, with null counting as
        // 0. Int arithmetic wraps on overflow. Every property that equals compares is included, so
        // equal objects always get equal hashes. A new constructor property left out here would
        // keep that contract but make more unequal objects collide.
        override fun hashCode(): Int {
            // The seed is the first property's hash, not a constant, so an object whose properties
            // are all null hashes to 0.
            var result = actionClosureComments?.hashCode() ?: 0
            result = 31 * result + (approvalStatus?.hashCode() ?: 0)
            result = 31 * result + (assets?.hashCode() ?: 0)
            result = 31 * result + (assignedTime?.hashCode() ?: 0)
            result = 31 * result + (attachments?.hashCode() ?: 0)
            result = 31 * result + (autoCloseTime?.hashCode() ?: 0)
            result = 31 * result + (cancelFlagComments?.hashCode() ?: 0)
            // Booleans add 1231 for true and 1237 for false, as java.lang.Boolean defines, and 0
            // for null, so the three states all hash differently.
            result = 31 * result + (cancellationRequested?.hashCode() ?: 0)
            result = 31 * result + (category?.hashCode() ?: 0)
            result = 31 * result + (closureInfo?.hashCode() ?: 0)
            result = 31 * result + (completedByDenial?.hashCode() ?: 0)
            result = 31 * result + (completedTime?.hashCode() ?: 0)
            result = 31 * result + (configurationItems?.hashCode() ?: 0)
            result = 31 * result + (createdBy?.hashCode() ?: 0)
            result = 31 * result + (createdTime?.hashCode() ?: 0)
            result = 31 * result + (customer?.hashCode() ?: 0)
            result = 31 * result + (deletedTime?.hashCode() ?: 0)
            result = 31 * result + (department?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (displayId?.hashCode() ?: 0)
            result = 31 * result + (dueByTime?.hashCode() ?: 0)
            result = 31 * result + (editor?.hashCode() ?: 0)
            result = 31 * result + (editorStatus?.hashCode() ?: 0)
            // List hashes follow the java.util.List rule and depend on element order, so the same
            // addresses in another order usually hash differently, and equals also treats them as
            // different.
            result = 31 * result + (emailBcc?.hashCode() ?: 0)
            result = 31 * result + (emailCc?.hashCode() ?: 0)
            // Elements are typed as String; Gson stores a JSON number or boolean element as its
            // text, but an object or array element makes parsing fail with a JsonSyntaxException.
            result = 31 * result + (emailIdsToNotify?.hashCode() ?: 0)
            result = 31 * result + (emailTo?.hashCode() ?: 0)
            result = 31 * result + (entityInstanceProperties?.hashCode() ?: 0)
            result = 31 * result + (escalationLevel?.hashCode() ?: 0)
            result = 31 * result + (firstResponseDueByTime?.hashCode() ?: 0)
            result = 31 * result + (group?.hashCode() ?: 0)
            result = 31 * result + (groupAssignedTime?.hashCode() ?: 0)
            result = 31 * result + (groupIsEscalated?.hashCode() ?: 0)
            result = 31 * result + (hasAttachments?.hashCode() ?: 0)
            result = 31 * result + (hasChangeInitiatedRequest?.hashCode() ?: 0)
            result = 31 * result + (hasDraft?.hashCode() ?: 0)
            result = 31 * result + (hasLinkedRequests?.hashCode() ?: 0)
            result = 31 * result + (hasNotes?.hashCode() ?: 0)
            result = 31 * result + (hasProblem?.hashCode() ?: 0)
            result = 31 * result + (hasProject?.hashCode() ?: 0)
            result = 31 * result + (hasRequestInitiatedChange?.hashCode() ?: 0)
            // Position matters. Suppose only id is set, to "5", and everything else is null. The
            // running value is 0 until this line and becomes 53, the hash of "5". It is then
            // multiplied by 31 once for each of the 54 properties that follow, wrapping on
            // overflow.
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + (impact?.hashCode() ?: 0)
            result = 31 * result + (impactDetails?.hashCode() ?: 0)
            result = 31 * result + (isBillable?.hashCode() ?: 0)
            result = 31 * result + (isEscalated?.hashCode() ?: 0)
            result = 31 * result + (isFcr?.hashCode() ?: 0)
            result = 31 * result + (isFirstResponseOverdue?.hashCode() ?: 0)
            result = 31 * result + (isOverdue?.hashCode() ?: 0)
            result = 31 * result + (isRead?.hashCode() ?: 0)
            result = 31 * result + (isReopened?.hashCode() ?: 0)
            result = 31 * result + (isServiceRequest?.hashCode() ?: 0)
            result = 31 * result + (isTrashed?.hashCode() ?: 0)
            result = 31 * result + (item?.hashCode() ?: 0)
            result = 31 * result + (lastUpdatedTime?.hashCode() ?: 0)
            result = 31 * result + (level?.hashCode() ?: 0)
            result = 31 * result + (lifecycle?.hashCode() ?: 0)
            result = 31 * result + (linkedToRequest?.hashCode() ?: 0)
            result = 31 * result + (maintenance?.hashCode() ?: 0)
            result = 31 * result + (messageId?.hashCode() ?: 0)
            result = 31 * result + (mode?.hashCode() ?: 0)
            result = 31 * result + (nextEscalationTime?.hashCode() ?: 0)
            result = 31 * result + (nextFirstResponseEscalationTime?.hashCode() ?: 0)
            result = 31 * result + (notificationStatus?.hashCode() ?: 0)
            result = 31 * result + (onBehalfOf?.hashCode() ?: 0)
            result = 31 * result + (onholdScheduler?.hashCode() ?: 0)
            result = 31 * result + (priority?.hashCode() ?: 0)
            result = 31 * result + (project?.hashCode() ?: 0)
            result = 31 * result + (rel?.hashCode() ?: 0)
            result = 31 * result + (requestTemplateTaskIds?.hashCode() ?: 0)
            result = 31 * result + (requestType?.hashCode() ?: 0)
            result = 31 * result + (requester?.hashCode() ?: 0)
            result = 31 * result + (resolution?.hashCode() ?: 0)
            result = 31 * result + (resolvedBy?.hashCode() ?: 0)
            result = 31 * result + (resolvedTime?.hashCode() ?: 0)
            result = 31 * result + (respondedTime?.hashCode() ?: 0)
            result = 31 * result + (scheduledEndTime?.hashCode() ?: 0)
            result = 31 * result + (scheduledStartTime?.hashCode() ?: 0)
            result = 31 * result + (serviceCategory?.hashCode() ?: 0)
            result = 31 * result + (serviceCost?.hashCode() ?: 0)
            result = 31 * result + (site?.hashCode() ?: 0)
            result = 31 * result + (sla?.hashCode() ?: 0)
            result = 31 * result + (slaJobid?.hashCode() ?: 0)
            result = 31 * result + (status?.hashCode() ?: 0)
            result = 31 * result + (subcategory?.hashCode() ?: 0)
            result = 31 * result + (subject?.hashCode() ?: 0)
            result = 31 * result + (tags?.hashCode() ?: 0)
            result = 31 * result + (technician?.hashCode() ?: 0)
            result = 31 * result + (template?.hashCode() ?: 0)
            result = 31 * result + (timeElapsed?.hashCode() ?: 0)
            result = 31 * result + (totalCost?.hashCode() ?: 0)
            // A Map hash is the sum of its entries' hashes, so key order in the JSON object does
            // not matter. JsonElement values compare and hash by content, so two parses of the
            // same udf_fields object match.
            result = 31 * result + (udfFields?.hashCode() ?: 0)
            // An Int's hash is its own value, so the value is added directly. Example: if
            // unrepliedCount is 3 and all other properties are null, the result is 3, then 93,
            // 2883 and finally 89373 after the three remaining properties.
            result = 31 * result + (unrepliedCount ?: 0)
            result = 31 * result + (urgency?.hashCode() ?: 0)
            result = 31 * result + (workflow?.hashCode() ?: 0)
            result = 31 * result + (workflowInstanceDetails?.hashCode() ?: 0)
            // Nothing is cached, so each call walks every property again, including nested
            // objects, lists and the udf_fields map.
            return result
        }

        // Like the other classes below, this is a nested data class, not an inner one, so Gson can
        // create it without an outer ChangeCustomer. Its generated equals and hashCode cover all
        // three properties and feed into the outer hash through closureInfo.
        data class ClosureInfo(
            @SerializedName("attachments")
            val attachments: List<Any?>?,
            @SerializedName("closure_code")
            val closureCode: Any?,
            @SerializedName("closure_comments")
            val closureComments: Any?
        )

        // Holds the object under created_by. It shares the email_id, id and name keys with
        // Requester but is a separate type, so a CreatedBy never equals a Requester with the same
        // values.
        data class CreatedBy(
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("is_vipuser")
            val isVipuser: Boolean?,
            @SerializedName("name")
            val name: String?
        )

        // Has the same two keys as LastUpdatedTime but is a distinct class, so instances of the
        // two never compare equal even with identical strings. Both values stay as strings;
        // nothing here parses them into times.
        data class CreatedTime(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?
        )

        // The deleted flag is kept exactly as sent; nothing in this model filters or hides a
        // customer marked deleted.
        data class Customer(
            @SerializedName("deleted")
            val deleted: Boolean?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        )

        // Used both for the change's own department and inside Requester, so one JSON shape feeds
        // two places, and editing this class changes how both are read.
        data class Department(
            @SerializedName("description")
            val description: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        )

        // Impact, Mode and Site share the same id and name shape but are separate classes, and
        // each generated equals only matches instances of its own type.
        data class Impact(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        )

        // Mirrors CreatedTime for last_updated_time. Because the classes are separate, moving a
        // value from one property to the other also means changing the property type.
        data class LastUpdatedTime(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?
        )

        // Gson's String adapter also accepts a JSON number or boolean and stores its text, so id
        // and name still fill in if the server sends them unquoted.
        data class Mode(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        )

        // Unlike the rest of the model, these keys are camelCase in the JSON, so the
        // @SerializedName strings equal the property names. Both times stay as unparsed strings.
        data class OnholdScheduler(
            @SerializedName("onHoldEndTime")
            val onHoldEndTime: String?,
            @SerializedName("onHoldStartTime")
            val onHoldStartTime: String?
        )

        // Both lists hold untyped elements, so each entry arrives as Gson's generic map, list or
        // primitive and is compared by value.
        data class Rel(
            @SerializedName("children")
            val children: List<Any?>?,
            @SerializedName("child_relationships")
            val childRelationships: List<Any?>?
        )

        // Nests the same Department class as the change itself. Each property is optional, so a
        // requester object that carries only a name still parses.
        data class Requester(
            @SerializedName("department")
            val department: Department?,
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("is_technician")
            val isTechnician: Boolean?,
            @SerializedName("job_title")
            val jobTitle: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("phone")
            val phone: String?
        )

        // attachments and resolution_attachments are read from two different keys into separate
        // lists. An empty JSON array gives an empty list, while a missing key leaves null.
        data class Resolution(
            @SerializedName("add_to_linked_requests")
            val addToLinkedRequests: Boolean?,
            @SerializedName("attachments")
            val attachments: List<Any?>?,
            @SerializedName("content")
            val content: String?,
            @SerializedName("resolution_attachments")
            val resolutionAttachments: List<Any?>?
        )

        // Only id and name are read. Other keys inside the site object are ignored by Gson without
        // error.
        data class Site(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        )

        // color and internal_name are kept as raw strings. Nothing here checks their format, so
        // any value the server sends is stored unchanged.
        data class Status(
            @SerializedName("color")
            val color: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("internal_name")
            val internalName: String?,
            @SerializedName("name")
            val name: String?
        )

        // category_details has no fixed type, so it holds whatever generic structure Gson builds.
        // selection_type stays as raw text and is not mapped to an enum, so an unknown value
        // cannot make parsing fail.
        data class Template(
            @SerializedName("category_details")
            val categoryDetails: Any?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("selection_type")
            val selectionType: String?
        )
    }
}
