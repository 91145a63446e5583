package com.calvodex.sdp.ondemand.change.listing.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse

/**
 * Gson model of one page of the change listing response. Gson fills fields reflectively and
 * ignores Kotlin nullability, so a missing "changes" or "list_info" key leaves these non-null
 * properties holding null at runtime.
 */
data class ChangeListResponse(
    @SerializedName("changes")
    val changes: List<Change>,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("list_info")
    val listInfo: ListInfo
) {
    /**
     * One change record. Properties typed non-null (displayId, id, template and the Boolean flags)
     * are not checked by Gson. A missing object key gives null, and a missing Boolean key gives
     * false, so callers should not treat those values as proof the server sent them.
     */
    data class Change(
        @SerializedName("approval_status")
        val approvalStatus: SDPObject?,
        @SerializedName("assets")
        val assets: List<Asset>?,
        @SerializedName("attachments")
        var attachments: List<Attachment>?,
        @SerializedName("back_out_plan")
        val backOutPlan: BackOutPlan?,
        @SerializedName("category")
        val category: Category?,
        @SerializedName("change_manager")
        val changeManager: ChangeManager?,
        @SerializedName("change_owner")
        val changeOwner: ChangeOwner?,
        @SerializedName("change_requester")
        val changeRequester: ChangeRequester?,
        @SerializedName("change_type")
        val changeType: ChangeType?,
        @SerializedName("checklist")
        val checklist: Checklist?,
        @SerializedName("close_details")
        val closeDetails: CloseDetails?,
        @SerializedName("completed_time")
        val completedTime: CompletedTime?,
        @SerializedName("configuration_items")
        val configurationItems: List<ConfigurationItem>?,
        @SerializedName("created_time")
        val createdTime: CreatedTime?,
        @SerializedName("deleted_time")
        val deletedTime: SDPDateObject?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("display_id")
        val displayId: DisplayId,
        @SerializedName("emergency")
        val emergency: Boolean,
        @SerializedName("group")
        val group: Group?,
        @SerializedName("has_release_association")
        val hasReleaseAssociation: Boolean,
        @SerializedName("id")
        val id: String,
        @SerializedName("impact")
        val impact: Impact?,
        @SerializedName("impact_details")
        val impactDetails: ImpactDetails?,
        @SerializedName("item")
        val item: Item?,
        @SerializedName("notes_present")
        val notesPresent: Boolean,
        @SerializedName("priority")
        val priority: Priority?,
        @SerializedName("reason_for_change")
        val reasonForChange: ReasonForChange?,
        @SerializedName("rel")
        val rel: Rel?,
        @SerializedName("release_details")
        val releaseDetails: ReleaseDetails?,
        @SerializedName("retrospective")
        val retrospective: Boolean,
        @SerializedName("review_details")
        val reviewDetails: ReviewDetails?,
        @SerializedName("risk")
        val risk: Risk?,
        @SerializedName("roles")
        val roles: List<Role>?,
        @SerializedName("roll_out_plan")
        val rollOutPlan: RollOutPlan?,
        @SerializedName("scheduled_end_time")
        val scheduledEndTime: ScheduledEndTime?,
        @SerializedName("scheduled_start_time")
        val scheduledStartTime: ScheduledStartTime?,
        @SerializedName("services")
        val services: List<Service>?,
        @SerializedName("site")
        val site: SDPSiteObject?,
        @SerializedName("stage")
        val stage: ChangeAllowedStagesListResponse.AllowedStage?,
        @SerializedName("status")
        val status: Status?,
        @SerializedName("subcategory")
        val subcategory: Subcategory?,
        @SerializedName("template")
        val template: Template,
        @SerializedName("title")
        val title: String?,
        @SerializedName("uat_details")
        val uatDetails: UatDetails?,
        @SerializedName("udf_fields")
        val udfFields: Map<String,JsonElement>?,
        @SerializedName("urgency")
        val urgency: Urgency?,
        @SerializedName("workflow")
        val workflow: Workflow?,
        @SerializedName("workflow_instance_details")
        val workflowInstanceDetails: WorkflowInstanceDetails?,
        @SerializedName("is_freeze_conflicted")
        val isFreezeConflicted: Boolean,
        @SerializedName("is_freezed")
        val isFreezed: Boolean,
        @SerializedName("customer")
        val customer: CustomersListResponse.Customer?
    ) {
        // Time pair as sent by the server: displayValue is preformatted text for showing, and
        // value is the raw form kept as a String, so any arithmetic needs parsing first.
        data class CompletedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // Same display/raw pair as CompletedTime, kept as a separate type so each JSON key maps to
        // its own class.
        data class CreatedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // The human-facing change number. displayValue is shown to users, while id on Change is
        // the key used to address the record.
        data class DisplayId(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        // Id/name reference. Compare by id, since name is display text.
        data class Impact(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        // Id/name reference with the same shape as Impact. It is kept distinct so the two fields
        // cannot be swapped by type.
        data class Item(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )
    }
}
