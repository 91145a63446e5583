/*
 * Maps a JSON change-customer payload onto Kotlin objects through Gson, which matches each JSON
 * key to a property by its @SerializedName value rather than by the Kotlin property name. The
 * outer class declares no properties, so the data lands in the nested ChangeCustomer type. Every
 * property there is nullable and defaults to null, so a key that is missing or sent as JSON null
 * leaves its property null instead of failing the parse. Properties typed Any? take whatever JSON
 * shape arrives, while nested objects go into the separately declared types such as ClosureInfo,
 * CreatedBy and Customer.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * Holds no properties or methods of its own. A payload parsed straight into this type would give
 * an instance with nothing read from the JSON, so reading any data means targeting
 * ChangeCustomerResponse.ChangeCustomer.
 */
class ChangeCustomerResponse {

    data class ChangeCustomer(
        @SerializedName("action_closure_comments")
        val actionClosureComments: Any? = null,
        @SerializedName("approval_status")
        val approvalStatus: Any? = null,
        @SerializedName("assets")
        val assets: List<Any?>? = null,
        @SerializedName("assigned_time")
        val assignedTime: Any? = null,
        @SerializedName("attachments")
        val attachments: List<Any?>? = null,
        @SerializedName("auto_close_time")
        val autoCloseTime: Any? = null,
        @SerializedName("cancel_flag_comments")
        val cancelFlagComments: Any? = null,
        @SerializedName("cancellation_requested")
        val cancellationRequested: Boolean? = null,
        @SerializedName("category")
        val category: Any? = null,
        @SerializedName("closure_info")
        val closureInfo: ClosureInfo? = null,
        @SerializedName("completed_by_denial")
        val completedByDenial: Boolean? = null,
        @SerializedName("completed_time")
        val completedTime: Any? = null,
        @SerializedName("configuration_items")
        val configurationItems: List<Any?>? = null,
        @SerializedName("created_by")
        val createdBy: CreatedBy? = null,
        @SerializedName("created_time")
        val createdTime: CreatedTime? = null,
        @SerializedName("customer")
        val customer: Customer? = null,
        @SerializedName("deleted_time")
        val deletedTime: Any? = null,
        @SerializedName("department")
        val department: Department? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("display_id")
        val displayId: String? = null,
        @SerializedName("due_by_time")
        val dueByTime: Any? = null,
        @SerializedName("editor")
        val editor: Any? = null,
        @SerializedName("editor_status")
        val editorStatus: Any? = null,
        @SerializedName("email_bcc")
        val emailBcc: List<Any?>? = null,
        @SerializedName("email_cc")
        val emailCc: List<Any?>? = null,
        @SerializedName("email_ids_to_notify")
        val emailIdsToNotify: List<String>? = null,
        @SerializedName("email_to")
        val emailTo: List<String>? = null,
        @SerializedName("entity_instance_properties")
        val entityInstanceProperties: List<Any?>? = null,
        @SerializedName("escalation_level")
        val escalationLevel: String? = null,
        @SerializedName("first_response_due_by_time")
        val firstResponseDueByTime: Any? = null,
        @SerializedName("group")
        val group: Any? = null,
        @SerializedName("group_assigned_time")
        val groupAssignedTime: Any? = null,
        @SerializedName("group_is_escalated")
        val groupIsEscalated: Any? = null,
        @SerializedName("has_attachments")
        val hasAttachments: Boolean? = null,
        @SerializedName("has_change_initiated_request")
        val hasChangeInitiatedRequest: Boolean? = null,
        @SerializedName("has_draft")
        val hasDraft: Boolean? = null,
        @SerializedName("has_linked_requests")
        val hasLinkedRequests: Boolean? = null,
        @SerializedName("has_notes")
        val hasNotes: Boolean? = null,
        @SerializedName("has_problem")
        val hasProblem: Boolean? = null,
        @SerializedName("has_project")
        val hasProject: Boolean? = null,
        @SerializedName("has_request_initiated_change")
        val hasRequestInitiatedChange: Boolean? = null,
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("impact")
        val impact: Impact? = null,
        @SerializedName("impact_details")
        val impactDetails: Any? = null,
        @SerializedName("is_billable")
        val isBillable: Boolean? = null,
        @SerializedName("is_escalated")
        val isEscalated: Boolean? = null,
        @SerializedName("is_fcr")
        val isFcr: Boolean? = null,
        @SerializedName("is_first_response_overdue")
        val isFirstResponseOverdue: Boolean? = null,
        @SerializedName("is_overdue")
        val isOverdue: Boolean? = null,
        @SerializedName("is_read")
        val isRead: Boolean? = null,
        @SerializedName("is_reopened")
        val isReopened: Boolean? = null,
        @SerializedName("is_service_request")
        val isServiceRequest: Boolean? = null,
        @SerializedName("is_trashed")
        val isTrashed: Boolean? = null,
        @SerializedName("item")
        val item: Any? = null,
        @SerializedName("last_updated_time")
        val lastUpdatedTime: LastUpdatedTime? = null,
        @SerializedName("level")
        val level: Any? = null
    )
}
