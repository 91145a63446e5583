/*
 * Describes the JSON body of a change listing as Gson-mapped Kotlin classes. The outer response
 * holds an array of changes, and each change nests typed objects for people, dates, priority,
 * impact and release data. Gson matches each JSON key to a property through @SerializedName, so
 * Kotlin names can be renamed freely but the annotation strings must stay equal to the keys sent.
 * Gson creates and fills these objects by reflection, so declared non-null types are not enforced
 * while parsing. Missing keys leave reference-typed properties null and non-null Boolean
 * properties, which compile to primitives, false.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * Both the array and each element are nullable, so callers must handle a missing "changes" key, an
 * empty array and null entries. As a data class, its equals and hashCode compare the array by
 * identity, not by contents.
 */
data class ChangeListResponse(
    @SerializedName("changes") val changes: Array<Change?>?,
) {
    /**
     * One change record. Fields typed Any? receive whatever Gson builds for untyped JSON: a map
     * for an object, a list for an array, a Double for a number, a String, a Boolean or null. id
     * is declared non-null, yet Gson writes it by reflection, so a record without "id" still holds
     * null there.
     */
    data class Change(
        @SerializedName("cab_conclusion") val cabConclusion: Any?,
        @SerializedName("change_approver") val changeApprover: ChangeApprover?,
        @SerializedName("change_impact") val changeImpact: ChangeImpact?,
        @SerializedName("change_manager") val changeManager: ChangeManager?,
        @SerializedName("change_owner") val changeOwner: ChangeOwner?,
        @SerializedName("comment_resp_template") val commentRespTemplate: CommentRespTemplate?,
        @SerializedName("created_by") val createdBy: CreatedBy?,
        @SerializedName("created_time") val createdTime: SDPDateObject?,
        @SerializedName("expected_end_time") val expectedEndTime: SDPDateObject?,
        @SerializedName("expected_start_time") val expectedStartTime: SDPDateObject?,
        @SerializedName("group") val group: Group?,
        @SerializedName("id") val id: String,
        @SerializedName("impact") val impact: Impact?,
        @SerializedName("impact_details") val impactDetails: ImpactDetails?,
        @SerializedName("is_cab_required") val isCabRequired: Boolean?,
        @SerializedName("is_vip") val isVip: Boolean?,
        @SerializedName("item") val item: Item?,
        @SerializedName("planned_end_time") val plannedEndTime: SDPDateObject?,
        @SerializedName("planned_start_time") val plannedStartTime: SDPDateObject?,
        @SerializedName("priority") val priority: Priority?,
        @SerializedName("reason_for_change") val reasonForChange: ReasonForChange?,
        @SerializedName("rel") val rel: Rel?,
        @SerializedName("release_details") val releaseDetails: ReleaseDetails?,
        @SerializedName("remarks") val remarks: String?,
        @SerializedName("requester") val requester: Requester?,
        @SerializedName("requester_time") val requesterTime: SDPDateObject?,
        @SerializedName("risk") val risk: Risk?,
        @SerializedName("risk_details") val riskDetails: RiskDetails?,
        @SerializedName("small_description") val smallDescription: String?,
        @SerializedName("stage") val stage: Stage?,
        @SerializedName("status") val status: Status?,
        @SerializedName("template") val template: Template?,
        @SerializedName("title") val title: String?,
        @SerializedName("udf_fields") val udfFields: Any?,
        @SerializedName("urgency") val urgency: Urgency?,
    ) {
        // Only the description is public. The updater and update time are private, so outside code
        // cannot read them, though the generated toString, equals and hashCode still include them.
        data class ImpactDetails(
            @SerializedName("impact_details_description") val impactDetailsDescription: String?,
            @SerializedName("impact_details_updated_by") private val impactDetailsUpdatedBy: ImpactDetailsUpdatedBy?,
            @SerializedName("impact_details_updated_on") private val impactDetailsUpdatedOn: ImpactDetailsUpdatedOn?,
        ) {
            /**
             * Person who last edited the impact details. If their keys are missing, the Boolean
             * fields default to false, while the String and Any fields hold null despite their
             * non-null types.
             */
            data class ImpactDetailsUpdatedBy(
                @SerializedName("department") private val department: Any,
                @SerializedName("email_id") private val emailId: String,
                @SerializedName("first_name") private val firstName: String,
                @SerializedName("id") private val id: String,
                @SerializedName("is_technician") private val isTechnician: Boolean,
                @SerializedName("is_vip_user") private val isVipUser: Boolean,
                @SerializedName("job_title") private val jobTitle: Any,
                @SerializedName("last_name") private val lastName: String,
                @SerializedName("mobile") private val mobile: Any,
                @SerializedName("name") private val name: String,
                @SerializedName("phone") private val phone: Any,
                @SerializedName("photo_url") private val photoUrl: String,
                @SerializedName("user_scope") private val userScope: String,
            )

            /**
             * Update time carried as two plain strings, one for display and one raw, unlike the
             * release details, which use SDPDateObject for the same kind of value.
             */
            data class ImpactDetailsUpdatedOn(
                @SerializedName("display_value") private val displayValue: String,
                @SerializedName("value") private val value: String,
            )
        }

        // Only name is readable from outside. id stays private but still takes part in equality,
        // so two items with the same name and different ids are unequal.
        data class Item(
            @SerializedName("id") private val id: String,
            @SerializedName("name") val name: String,
        )

        // color and name are public for display, while id stays private and is used only by the
        // generated equals, hashCode and toString.
        data class Priority(
            @SerializedName("color") val color: String,
            @SerializedName("id") private val id: String,
            @SerializedName("name") val name: String,
        )

        // Same shape as Item: the name is exposed and the id is kept private.
        data class ReasonForChange(
            @SerializedName("id") private val id: String,
            @SerializedName("name") val name: String,
        )

        // releases is typed Any and private, so the map or list Gson builds for it is held but not
        // exposed to callers.
        data class Rel(
            @SerializedName("releases") private val releases: Any,
        )

        // Release schedule and actual times are each nullable SDPDateObject values. Who last
        // updated the details, and when, are private and not readable from outside.
        data class ReleaseDetails(
            @SerializedName("release_actual_end") val releaseActualEnd: SDPDateObject?,
            @SerializedName("release_actual_start") val releaseActualStart: SDPDateObject?,
            @SerializedName("release_details_description") val releaseDetailsDescription: String?,
            @SerializedName("release_details_updated_by") private val releaseDetailsUpdatedBy: ReleaseDetailsUpdatedBy?,
            @SerializedName("release_details_updated_on") private val releaseDetailsUpdatedOn: SDPDateObject?,
            @SerializedName("release_scheduled_end") val releaseScheduledEnd: SDPDateObject?,
            @SerializedName("release_scheduled_start") val releaseScheduledStart: SDPDateObject?,
        ) {
            /**
             * Same fields as ImpactDetailsUpdatedBy but a separate type, so one cannot be passed
             * where the other is expected, and a change to one does not carry over to the other.
             */
            data class ReleaseDetailsUpdatedBy(
                @SerializedName("department") private val department: Any,
                @SerializedName("email_id") private val emailId: String,
                @SerializedName("first_name") private val firstName: String,
                @SerializedName("id") private val id: String,
                @SerializedName("is_technician") private val isTechnician: Boolean,
                @SerializedName("is_vip_user") private val isVipUser: Boolean,
                @SerializedName("job_title") private val jobTitle: Any,
                @SerializedName("last_name") private val lastName: String,
                @SerializedName("mobile") private val mobile: Any,
                @SerializedName("name") private val name: String,
                @SerializedName("phone") private val phone: Any,
                @SerializedName("photo_url") private val photoUrl: String,
                @SerializedName("user_scope") private val userScope: String,
            )
        }
    }
}
