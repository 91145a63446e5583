/*
 * Describes a JSON reply as Kotlin data classes that Gson fills: one change_customer record and a
 * response_status block. The outer class holds those two top-level objects. Each nested class
 * mirrors one JSON object inside the record and is reused wherever that shape appears, such as
 * Department under both the record and its requester. SerializedName ties each property to its
 * JSON key, so renaming a Kotlin property changes nothing Gson reads, but editing an annotation
 * string changes which key is bound. The classes hold no behaviour or shared state; Gson builds
 * them and callers only read them.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Both top-level properties are nullable, so a reply that lacks either key still deserializes, and
 * callers must check each for null before using it.
 */
data class ChangeCustomerResponse(
    @SerializedName("change_customer")
    val changeCustomer: ChangeCustomer?,

    @SerializedName("response_status")
    val responseStatus: ResponseStatus?,
)
{
    /**
     * Gson reads the Any? and List<Any>? properties with its generic object adapter. A JSON object
     * therefore arrives as a LinkedTreeMap, an array as an ArrayList, and every number as a
     * Double: a priority of {"id":5} reads as a map whose id is 5.0. A key missing from the JSON
     * leaves its property null, and JSON keys not declared here are skipped. udfFields keeps each
     * user-defined value as a raw JsonElement tree, so callers must check what kind of element it
     * is before reading it. Data class equality compares every property, including those maps by
     * content.
     */
    data class ChangeCustomer(
        @SerializedName("action_closure_comments")
        val actionClosureComments: Any?,

        @SerializedName("approval_status")
        val approvalStatus: Any?,

        @SerializedName("assets")
        val assets: List<Any>?,

        @SerializedName("assigned_time")
        val assignedTime: Any?,

        @SerializedName("attachments")
        val attachments: List<Any>?,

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
        val configurationItems: List<Any>?,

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
        val emailBcc: List<Any>?,

        @SerializedName("email_cc")
        val emailCc: List<Any>?,

        @SerializedName("email_ids_to_notify")
        val emailIdsToNotify: List<String>?,

        @SerializedName("email_to")
        val emailTo: List<String>?,

        @SerializedName("entity_instance_properties")
        val entityInstanceProperties: List<Any>?,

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

        @SerializedName("request_template_task_ids")
        val requestTemplateTaskIds: List<Any>?,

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
        val tags: List<Any>?,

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
        val workflowInstanceDetails: Any?,
    )

    /**
     * Closure details for the record; closure_code and closure_comments are untyped, so when
     * present they arrive as whatever Gson's generic adapter produces for that JSON.
     */
    data class ClosureInfo(
        @SerializedName("attachments")
        val attachments: List<Any?>?,
        @SerializedName("closure_code")
        val closureCode: Any?,
        @SerializedName("closure_comments")
        val closureComments: Any?
    )

    /**
     * Identity of whoever created the record; when is_vipuser is absent, the flag reads as null
     * rather than false, so callers need to choose a default.
     */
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

    /**
     * Keeps both forms of the creation time as unparsed strings, the raw value and the display
     * text, so any date arithmetic must parse value itself.
     */
    data class CreatedTime(
        @SerializedName("display_value")
        val displayValue: String?,
        @SerializedName("value")
        val value: String?
    )

    /**
     * Customer reference for the record; deleted is a nullable Boolean, so null only means the key
     * was absent and says nothing about the customer's state.
     */
    data class Customer(
        @SerializedName("deleted")
        val deleted: Boolean?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?
    )

    /**
     * Used both for ChangeCustomer.department and for Requester.department, so a change to this
     * shape affects both places at once.
     */
    data class Department(
        @SerializedName("description")
        val description: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?
    )

    /**
     * Impact, Mode and Site share an id and name shape but stay separate types. Gson's String
     * adapter also accepts JSON numbers, so an id sent as 12 is stored as "12".
     */
    data class Impact(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?
    )

    /**
     * Same shape as CreatedTime but a distinct type, so the compiler will not let a creation time
     * be passed where a last-updated time is expected.
     */
    data class LastUpdatedTime(
        @SerializedName("display_value")
        val displayValue: String?,
        @SerializedName("value")
        val value: String?
    )

    /**
     * The record's mode, bound from the mode key; it holds only an id and a name, with no further
     * detail.
     */
    data class Mode(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?
    )

    /**
     * Unlike every other class here, its JSON keys are camelCase, so the annotations must keep
     * onHoldEndTime and onHoldStartTime exactly as written for Gson to match them.
     */
    data class OnholdScheduler(
        @SerializedName("onHoldEndTime")
        val onHoldEndTime: String?,
        @SerializedName("onHoldStartTime")
        val onHoldStartTime: String?
    )

    /**
     * Relations from this record to child records; both lists are untyped and may contain null
     * entries, so each entry needs a type check before use.
     */
    data class Rel(
        @SerializedName("children")
        val children: List<Any?>?,
        @SerializedName("child_relationships")
        val childRelationships: List<Any?>?
    )

    /**
     * Profile of the person who raised the record, with its own nested Department. phone and
     * job_title are plain nullable strings, taken as sent without any checking here.
     */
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

    /**
     * The resolution text sits in content. Attachments can appear in both attachments and
     * resolution_attachments, so code looking for files may need to read both lists.
     */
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

    /**
     * Site reference for the record; like Impact and Mode, it carries only an id and a name as
     * strings.
     */
    data class Site(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?
    )

    /**
     * Carries both a display name and an internal_name; color is kept as the raw string the server
     * sends.
     */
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

    /**
     * Template reference; category_details is untyped and, when it is a JSON object, arrives as a
     * Gson map.
     */
    data class Template(
        @SerializedName("category_details")
        val categoryDetails: Any?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("selection_type")
        val selectionType: String?
    )

    /**
     * These are the only non-nullable properties in the file. Gson builds the class by reflection
     * without calling the constructor, so Kotlin's null checks do not run when it is filled in.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int,
    )
}
