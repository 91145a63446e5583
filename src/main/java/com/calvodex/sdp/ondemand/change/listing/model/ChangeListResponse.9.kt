/*
 * Gson model classes for a change-list JSON payload: a top-level object holding a list of changes
 * and a paging block, with nested classes mirroring the JSON nesting. Each @SerializedName key
 * binds a JSON field to a property, so Gson can fill private properties by reflection even though
 * Kotlin callers cannot read them. A class whose constructor parameters all have defaults gets a
 * no-argument constructor, so Gson starts from those defaults and keys absent from the JSON keep
 * them. Change lacks such a constructor, so this does not hold for it.
 */
package com.calvodex.sdp.ondemand.change.listing.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * Both properties are private and have no accessors here, so outside code sees them only through
 * the generated toString, equals and hashCode. With every parameter defaulted, an empty JSON
 * object yields an empty change list and a default ListInfo.
 */
data class ChangeListResponse(
    @SerializedName("changes")
    private var changes: List<Change> = listOf(),
    @SerializedName("list_info")
    private var listInfo: ListInfo = ListInfo()
) {
    /**
     * Because changeType has no default, this class has no no-argument constructor, and Gson then
     * creates instances without running any constructor. Missing keys therefore leave fields at
     * JVM defaults (null, false, 0), even for non-null types such as subject or stage. The
     * Any-typed fields (priority, risk, implementationPlan) take Gson's generic forms: a JSON
     * object becomes a map, an array a list, and a number a Double.
     */
    data class Change(
        @SerializedName("available_stages")
        var availableStages: List<AvailableStage> = listOf(),
        @SerializedName("change_type")
        var changeType: String,
        @SerializedName("created_by")
        private var createdBy: CreatedBy = CreatedBy(),
        @SerializedName("created_time")
        var createdTime: SDPDateObject? = null,
        @SerializedName("display_id")
        var displayId: String = "",
        @SerializedName("id")
        private var id: String = "",
        @SerializedName("implementation_plan")
        private var implementationPlan: Any = Any(),
        @SerializedName("is_approval_rejected")
        var isApprovalRejected: Boolean = false,
        @SerializedName("is_appvoal_completed")
        var isAppvoalCompleted: Boolean = false,
        @SerializedName("is_cab_recommended")
        var isCabRecommended: Boolean = false,
        @SerializedName("is_cab_updated")
        var isCabUpdated: Boolean = false,
        @SerializedName("is_emergency_cab")
        var isEmergencyCab: Boolean = false,
        @SerializedName("is_expire")
        var isExpire: Boolean = false,
        @SerializedName("is_marked_reviewed")
        var isMarkedReviewed: Boolean = false,
        @SerializedName("is_mark_reviewed_enabled")
        var isMarkReviewedEnabled: Boolean = false,
        @SerializedName("is_rc_analysed")
        var isRcAnalysed: Boolean = false,
        @SerializedName("is_sla_violated")
        var isSlaViolated: Boolean = false,
        @SerializedName("last_updated_time")
        var lastUpdatedTime: SDPDateObject? = null,
        @SerializedName("linked_incidents_count")
        var linkedIncidentsCount: Int = 0,
        @SerializedName("linked_problems_count")
        var linkedProblemsCount: Int = 0,
        @SerializedName("media_file_count")
        private var mediaFileCount: Int = 0,
        @SerializedName("planned_end_time")
        var plannedEndTime: SDPDateObject? = null,
        @SerializedName("planned_start_time")
        var plannedStartTime: SDPDateObject? = null,
        @SerializedName("priority")
        var priority: Any = Any(),
        @SerializedName("risk")
        var risk: Any = Any(),
        @SerializedName("stage")
        var stage: Stage = Stage(),
        @SerializedName("status")
        var status: Status = Status(),
        @SerializedName("subject")
        var subject: String = "",
        @SerializedName("technician")
        var technician: Technician = Technician(),
        @SerializedName("total_milestones")
        var totalMilestones: Int = 0,
        @SerializedName("uat_details")
        var uatDetails: UatDetails = UatDetails(),
        @SerializedName("urgency")
        private var urgency: Urgency? = null,
        @SerializedName("workflow")
        private var workflow: Workflow? = null,
        @SerializedName("workflow_instance_details")
        var workflowInstanceDetails: WorkflowInstanceDetails? = null
    ) {

        // All seven fields are nullable and default to null, so a missing or null key gives null
        // rather than an empty value. Callers must null-check each UAT date and the description.
        data class UatDetails(
            @SerializedName("uat_actual_end")
            var uatActualEnd: SDPDateObject? = null,
            @SerializedName("uat_actual_start")
            var uatActualStart: SDPDateObject? = null,
            @SerializedName("uat_details_description")
            var uatDetailsDescription: String? = null,
            @SerializedName("uat_details_updated_by")
            private var uatDetailsUpdatedBy: UatDetailsUpdatedBy? = null,
            @SerializedName("uat_details_updated_on")
            private var uatDetailsUpdatedOn: SDPDateObject? = null,
            @SerializedName("uat_scheduled_end")
            var uatScheduledEnd: SDPDateObject? = null,
            @SerializedName("uat_scheduled_start")
            var uatScheduledStart: SDPDateObject? = null
        ) {
            /**
             * Every property is private, so this block is kept in toString and equality but is not
             * readable from other code. Department, job title, mobile and phone are Any, so they
             * accept a JSON null, string or object alike.
             */
            data class UatDetailsUpdatedBy(
                @SerializedName("department")
                private var department: Any = Any(),
                @SerializedName("email_id")
                private var emailId: String = "",
                @SerializedName("first_name")
                private var firstName: String = "",
                @SerializedName("id")
                private var id: String = "",
                @SerializedName("is_technician")
                private var isTechnician: Boolean = false,
                @SerializedName("is_vip_user")
                private var isVipUser: Boolean = false,
                @SerializedName("job_title")
                private var jobTitle: Any = Any(),
                @SerializedName("last_name")
                private var lastName: String = "",
                @SerializedName("mobile")
                private var mobile: Any = Any(),
                @SerializedName("name")
                private var name: String = "",
                @SerializedName("phone")
                private var phone: Any = Any(),
                @SerializedName("photo_url")
                private var photoUrl: String = "",
                @SerializedName("user_scope")
                private var userScope: String = ""
            )
        }

        // Only name is public. The id is filled in but hidden from callers.
        data class Urgency(
            @SerializedName("id")
            private var id: String = "",
            @SerializedName("name")
            var name: String = ""
        )

        // Only the workflow name is public. The stage config string, id and validated flag are
        // parsed but private.
        data class Workflow(
            @SerializedName("allowed_stages_config")
            private var allowedStagesConfig: String = "",
            @SerializedName("id")
            private var id: String = "",
            @SerializedName("name")
            var name: String = "",
            @SerializedName("validated")
            private var validated: Boolean = false
        )

        // Both fields are private, so this object appears only in toString and equality checks.
        data class WorkflowInstanceDetails(
            @SerializedName("id")
            private var id: String = "",
            @SerializedName("status")
            private var status: Status = Status()
        ) {

            /**
             * Inside WorkflowInstanceDetails, this nested Status shadows any outer Status type, so
             * the status field above always uses this id-and-name pair.
             */
            data class Status(
                @SerializedName("id")
                private var id: String = "",
                @SerializedName("name")
                private var name: String = ""
            )
        }
    }

    /**
     * hasMoreRows is the only public paging field; rowCount and startIndex are read from the JSON
     * but private. An absent list_info block yields false, 0 and 0.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean = false,
        @SerializedName("row_count")
        private var rowCount: Int = 0,
        @SerializedName("start_index")
        private var startIndex: Int = 0
    )
}
