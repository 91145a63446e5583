/*
 * Maps a JSON listing of changes onto Kotlin data classes that Gson fills by reflection, with each
 * property bound to its JSON key through @SerializedName. The outer response holds the list_info
 * block and the change records, and each change nests small types such as Asset and Rel for its
 * sub-objects. Many properties are private, so outside code reads only the public ones. Even so,
 * the data-class equals, hashCode and toString still cover every constructor property, private
 * ones included.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse

/**
 * Both properties are nullable, and so is each element of changeList. Readers must therefore
 * handle a missing list, an empty list and null entries alike. listInfo has no public accessor, so
 * it shows up only through equals, hashCode and toString.
 */
data class ChangeListResponse(

    @SerializedName("list_info")
    private val listInfo: ListInfo?,

    @SerializedName("changes")
    val changeList: List<Change?>?
) {
    /**
     * Gson assigns these fields by reflection rather than calling this constructor, so the
     * declared types record what the JSON is expected to carry for each key. stage and customer
     * reuse the nested types from the allowed-stages and customers responses, so those keys are
     * read with the same shape as in those replies. udfFields keeps each value as a raw
     * JsonElement, so custom fields of any shape pass through without a typed model.
     */
    data class Change(
        @SerializedName("approval_status")
        private val approvalStatus: SDPObject?,
        @SerializedName("assets")
        private val assets: List<Asset?>?,
        @SerializedName("attachments")
        private val attachments: List<Attachment?>?,
        @SerializedName("back_out_plan")
        private val backOutPlan: BackOutPlan?,
        @SerializedName("category")
        private val category: Category?,
        @SerializedName("change_manager")
        private val changeManager: ChangeManager?,
        @SerializedName("change_owner")
        private val changeOwner: ChangeOwner?,
        @SerializedName("change_requester")
        private val changeRequester: ChangeRequester?,
        @SerializedName("change_type")
        private val changeType: ChangeType?,
        @SerializedName("checklist")
        val checklist: Checklist?,
        @SerializedName("close_details")
        val closeDetails: CloseDetails?,
        @SerializedName("completed_time")
        val completedTime: CompletedTime?,
        @SerializedName("configuration_items")
        val configurationItems: List<ConfigurationItem?>?,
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
        private val hasReleaseAssociation: Boolean,
        @SerializedName("id")
        val id: String,
        @SerializedName("impact")
        val impact: Impact?,
        @SerializedName("impact_details")
        val impactDetails: ImpactDetails?,
        @SerializedName("item")
        val item: Item?,
        @SerializedName("notes_present")
        private val notesPresent: Boolean,
        @SerializedName("priority")
        val priority: Priority?,
        @SerializedName("reason_for_change")
        val reasonForChange: ReasonForChange?,
        @SerializedName("rel")
        private val rel: Rel?,
        @SerializedName("release_details")
        val releaseDetails: ReleaseDetails?,
        @SerializedName("retrospective")
        private val retrospective: Boolean,
        @SerializedName("review_details")
        private val reviewDetails: ReviewDetails?,
        @SerializedName("risk")
        private val risk: Risk?,
        @SerializedName("roles")
        private val roles: List<Role?>?,
        @SerializedName("roll_out_plan")
        private val rollOutPlan: RollOutPlan?,
        @SerializedName("scheduled_end_time")
        private val scheduledEndTime: ScheduledEndTime?,
        @SerializedName("scheduled_start_time")
        private val scheduledStartTime: ScheduledStartTime?,
        @SerializedName("services")
        private val services: List<Service?>?,
        @SerializedName("site")
        private val site: SDPSiteObject?,
        @SerializedName("stage")
        private val stage: ChangeAllowedStagesListResponse.AllowedStage?,
        @SerializedName("status")
        private val status: Status?,
        @SerializedName("subcategory")
        private val subcategory: Subcategory?,
        @SerializedName("template")
        val template: Template,
        @SerializedName("title")
        private val title: String?,
        @SerializedName("uat_details")
        private val uatDetails: UatDetails?,
        @SerializedName("udf_fields")
        private val udfFields: Map<String, JsonElement?>?,
        @SerializedName("urgency")
        private val urgency: Urgency?,
        @SerializedName("workflow")
        private val workflow: Workflow?,
        @SerializedName("workflow_instance_details")
        private val workflowInstanceDetails: WorkflowInstanceDetails?,
        @SerializedName("is_freeze_conflicted")
        private val isFreezeConflicted: Boolean,
        @SerializedName("is_freezed")
        private val isFreezed: Boolean,
        @SerializedName("customer")
        val customer: CustomersListResponse.Customer?
    ) {
        // Only name is public, while id and site are readable only inside Asset. All three still
        // take part in equals and hashCode, so two assets with the same name but different ids
        // compare unequal.
        data class Asset(
            @SerializedName("id")
            private val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("site")
            private val site: SDPSiteObject?
        )

        // releases is typed Any, so Gson builds it from whatever JSON it finds under that key. An
        // object becomes a map, an array becomes a list and a number becomes a Double, so the
        // runtime type depends on the payload.
        data class Rel(
            @SerializedName("releases")
            private val releases: Any
        )
    }
}
