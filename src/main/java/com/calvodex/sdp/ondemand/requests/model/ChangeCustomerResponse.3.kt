/*
 * Describes the JSON body that carries a single change record, so that Gson can map it to typed
 * Kotlin values. The outer class reads only the top-level "change" key and hands its object to the
 * nested ChangeCustomer, whose fields each bind to one snake_case key through SerializedName. All
 * properties are nullable, so a key that is absent or null in the JSON stays null. Callers must
 * null-check each value before use.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Any other top-level keys in the JSON are ignored. If "change" is missing or null, changeCustomer
 * is null rather than an empty object, so callers cannot tell the two cases apart from this class
 * alone.
 */
data class ChangeCustomerResponse (
    @SerializedName("change")
    val changeCustomer: ChangeCustomer?
) {
    /**
     * Fields typed Any? take whatever shape Gson's default handling gives them. A JSON object
     * becomes a map, an array becomes a list, and a number becomes a Double, so 3 arrives as 3.0
     * and must be converted before integer comparisons. Because a Kotlin data class has no
     * no-argument constructor, Gson builds the instance without running Kotlin's constructor null
     * checks, and nullability here is what keeps that consistent. The udfFields map keeps each
     * user-defined value as a raw JsonElement tree, so the caller decides how to read each key's
     * type.
     */
    data class ChangeCustomer (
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
        @SerializedName("request_template_task_ids")
        val requestTemplateTaskIds: List<Any?>?,
        @SerializedName("tags")
        val tags: List<Any?>?,
        @SerializedName("udf_fields")
        val udfFields: Map<String, JsonElement>?,
    )
}
