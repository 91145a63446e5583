/*
 * Holds the decoded JSON for a change record, which Gson fills by reflection: the outer wrapper
 * takes the "change" object, and the nested record binds each snake_case key to a camelCase
 * property through @SerializedName. The "closure_info" sub-object is decoded into the innermost
 * ClosureInfo type. Nothing here parses or calls anything itself, and no state is shared. Data
 * only flows downward from the wrapper to the nested record to the closure details, so a missing
 * level leaves every property beneath it null.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ChangeCustomerResponse(
    val change: ChangeCustomer?
) {
    /**
     * This override replaces the generated data-class string but keeps the same shape. The nested
     * record is rendered through its own toString, and a null record prints as
     * "ChangeCustomerResponse(change=null)".
     */
    override fun toString(): String {
        return "ChangeCustomerResponse(change=$change)"
    }

    /**
     * Every property is private, so the decoded values can only be read inside this class. The
     * generated equals and hashCode still compare all constructor properties, so two records are
     * equal only when every decoded field matches. Properties typed Any? take whatever shape the
     * JSON holds. With default Gson settings an object becomes a map, an array becomes a list, and
     * a number becomes a Double. For example, "level": 3 is stored as 3.0, and "assigned_time":
     * {"value":"1"} is stored as a map with one entry. Boolean flags such as is_overdue are
     * nullable, so a missing key gives null rather than false. Code testing these flags has to
     * decide how null should count.
     */
    data class ChangeCustomer(
        @SerializedName("action_closure_comments")
        private val actionClosureComments: Any?,
        @SerializedName("approval_status")
        private val approvalStatus: Any?,
        @SerializedName("assets")
        private val assets: List<Any?>?,
        @SerializedName("assigned_time")
        private val assignedTime: Any?,
        @SerializedName("attachments")
        private val attachments: List<Any?>?,
        @SerializedName("auto_close_time")
        private val autoCloseTime: Any?,
        @SerializedName("cancel_flag_comments")
        private val cancelFlagComments: Any?,
        @SerializedName("cancellation_requested")
        private val cancellationRequested: Boolean?,
        @SerializedName("category")
        private val category: Any?,
        @SerializedName("closure_info")
        private val closureInfo: ClosureInfo?,
        @SerializedName("completed_by_denial")
        private val completedByDenial: Boolean?,
        @SerializedName("completed_time")
        private val completedTime: Any?,
        @SerializedName("configuration_items")
        private val configurationItems: List<Any?>?,
        @SerializedName("created_by")
        private val createdBy: CreatedBy?,
        @SerializedName("created_time")
        private val createdTime: CreatedTime?,
        @SerializedName("customer")
        private val customer: Customer?,
        @SerializedName("deleted_time")
        private val deletedTime: Any?,
        @SerializedName("department")
        private val department: Department?,
        @SerializedName("description")
        private val description: String?,
        @SerializedName("display_id")
        private val displayId: String?,
        @SerializedName("due_by_time")
        private val dueByTime: Any?,
        @SerializedName("editor")
        private val editor: Any?,
        @SerializedName("editor_status")
        private val editorStatus: Any?,
        @SerializedName("email_bcc")
        private val emailBcc: List<Any?>?,
        @SerializedName("email_cc")
        private val emailCc: List<Any?>?,
        @SerializedName("email_ids_to_notify")
        private val emailIdsToNotify: List<String?>?,
        @SerializedName("email_to")
        private val emailTo: List<String?>?,
        @SerializedName("entity_instance_properties")
        private val entityInstanceProperties: List<Any?>?,
        @SerializedName("escalation_level")
        private val escalationLevel: String?,
        @SerializedName("first_response_due_by_time")
        private val firstResponseDueByTime: Any?,
        @SerializedName("group")
        private val group: Any?,
        @SerializedName("group_assigned_time")
        private val groupAssignedTime: Any?,
        @SerializedName("group_is_escalated")
        private val groupIsEscalated: Any?,
        @SerializedName("has_attachments")
        private val hasAttachments: Boolean?,
        @SerializedName("has_change_initiated_request")
        private val hasChangeInitiatedRequest: Boolean?,
        @SerializedName("has_draft")
        private val hasDraft: Boolean?,
        @SerializedName("has_linked_requests")
        private val hasLinkedRequests: Boolean?,
        @SerializedName("has_notes")
        private val hasNotes: Boolean?,
        @SerializedName("has_problem")
        private val hasProblem: Boolean?,
        @SerializedName("has_project")
        private val hasProject: Boolean?,
        @SerializedName("has_request_initiated_change")
        private val hasRequestInitiatedChange: Boolean?,
        @SerializedName("id")
        private val id: String?,
        @SerializedName("impact")
        private val impact: Impact?,
        @SerializedName("impact_details")
        private val impactDetails: Any?,
        @SerializedName("is_billable")
        private val isBillable: Boolean?,
        @SerializedName("is_escalated")
        private val isEscalated: Boolean?,
        @SerializedName("is_fcr")
        private val isFcr: Boolean?,
        @SerializedName("is_first_response_overdue")
        private val isFirstResponseOverdue: Boolean?,
        @SerializedName("is_overdue")
        private val isOverdue: Boolean?,
        @SerializedName("is_read")
        private val isRead: Boolean?,
        @SerializedName("is_reopened")
        private val isReopened: Boolean?,
        @SerializedName("is_service_request")
        private val isServiceRequest: Boolean?,
        @SerializedName("is_trashed")
        private val isTrashed: Boolean?,
        @SerializedName("item")
        private val item: Any?,
        @SerializedName("last_updated_time")
        private val lastUpdatedTime: LastUpdatedTime?,
        @SerializedName("level")
        private val level: Any?,
    ) {
        override fun toString(): String {
            return "ChangeCustomer(actionClosureComments=$actionClosureComments, approvalStatus=$approvalStatus, assets=$assets, assignedTime=$assignedTime, attachments=$attachments, autoCloseTime=$autoCloseTime, cancelFlagComments=$cancelFlagComments, cancellationRequested=$cancellationRequested, category=$category, closureInfo=$closureInfo, completedByDenial=$completedByDenial, completedTime=$completedTime, configurationItems=$configurationItems, createdBy=$createdBy, createdTime=$createdTime, customer=$customer, deletedTime=$deletedTime, department=$department, description=$description, displayId=$displayId, dueByTime=$dueByTime, editor=$editor, editorStatus=$editorStatus, emailBcc=$emailBcc, emailCc=$emailCc, emailIdsToNotify=$emailIdsToNotify, emailTo=$emailTo, entityInstanceProperties=$entityInstanceProperties, escalationLevel=$escalationLevel, firstResponseDueByTime=$firstResponseDueByTime, group=$group, groupAssignedTime=$groupAssignedTime, groupIsEscalated=$groupIsEscalated, hasAttachments=$hasAttachments, hasChangeInitiatedRequest=$hasChangeInitiatedRequest, hasDraft=$hasDraft, hasLinkedRequests=$hasLinkedRequests, hasNotes=$hasNotes, hasProblem=$hasProblem, hasProject=$hasProject, hasRequestInitiatedChange=$hasRequestInitiatedChange, id=$id, impact=$impact, impactDetails=$impactDetails, isBillable=$isBillable, isEscalated=$isEscalated, isFcr=$isFcr, isFirstResponseOverdue=$isFirstResponseOverdue, isOverdue=$isOverdue, isRead=$isRead, isReopened=$isReopened, isServiceRequest=$isServiceRequest, isTrashed=$isTrashed, item=$item, lastUpdatedTime=$lastUpdatedTime, level=$level, lifecycle=$lifecycle, linkedToRequest=$linkedToRequest, maintenance=$maintenance, messageId=$messageId, mode=$mode, nextEscalationTime=$nextEscalationTime, nextFirstResponseEscalationTime=$nextFirstResponseEscalationTime, notificationStatus=$notificationStatus, onBehalfOf=$onBehalfOf, onholdScheduler=$onholdScheduler, priority=$priority, project=$project, rel=$rel, requestTemplateTaskIds=$requestTemplateTaskIds, requestType=$requestType, requester=$requester, resolution=$resolution, resolvedBy=$resolvedBy, resolvedTime=$resolvedTime, respondedTime=$respondedTime, scheduledEndTime=$scheduledEndTime, scheduledStartTime=$scheduledStartTime, serviceCategory=$serviceCategory, serviceCost=$serviceCost, site=$site, sla=$sla, slaJobid=$slaJobid, status=$status, subcategory=$subcategory, subject=$subject, tags=$tags, technician=$technician, template=$template, timeElapsed=$timeElapsed, totalCost=$totalCost, udfFields=$udfFields, unrepliedCount=$unrepliedCount, urgency=$urgency, workflow=$workflow, workflowInstanceDetails=$workflowInstanceDetails)"
        }

        // Unlike the enclosing record, these properties are public, so closure details can be read
        // directly once the record's closureInfo is reached. Only requester_ack_resolution is
        // typed, as a nullable Boolean. The three comment and code fields are Any? and follow the
        // same Gson shape rules as the enclosing record. For example,
        // {"closure_code":null,"requester_ack_resolution":true} yields closureCode null,
        // requesterAckResolution true, and the other two fields null because their keys are
        // absent.
        data class ClosureInfo(
            @SerializedName("closure_code")
            val closureCode: Any?,
            @SerializedName("closure_comments")
            val closureComments: Any?,
            @SerializedName("requester_ack_comments")
            val requesterAckComments: Any?,
            @SerializedName("requester_ack_resolution")
            val requesterAckResolution: Boolean?
        )
    }
}
