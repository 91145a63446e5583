/*
 * Holds the permission flags and status returned for a change. Gson reads the "_links" object into
 * Permissions through the adapter class named on that field, and keeps "response_status" as an
 * untyped JsonElement. No other methods are needed: Gson builds the whole object in a single
 * deserialization call.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class ChangeLinksResponse(
    @SerializedName("_links")
    @JsonAdapter(ChangeLinksResponseDeserializer::class)
    val permissions: Permissions,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Attachment flags come in add/delete pairs, one pair per change section, followed by
     * per-stage task-add flags and view flags. Every property is a read-only val, so a built
     * instance cannot change. Data-class equality compares all of these flags.
     */
    data class Permissions(
        val isStageEditable: Boolean,
        val isStatusEditable: Boolean,

        val canAddAttachment: Boolean,
        val canDeleteAttachment: Boolean,

        val canAddImpactDescriptionAttachment: Boolean,
        val canDeleteImpactDescriptionAttachment: Boolean,

        val canAddBackoutPlanAttachment: Boolean,
        val canDeleteBackoutPlanAttachment: Boolean,

        val canAddCheckListAttachment: Boolean,
        val canDeleteCheckListAttachment: Boolean,

        val canAddRolloutPlanAttachment: Boolean,
        val canDeleteRolloutPlanAttachment: Boolean,

        val canAddReleaseIssuesAttachment: Boolean,
        val canDeleteReleaseIssuesAttachment: Boolean,

        val canAddReviewStageAttachment: Boolean,
        val canDeleteReviewStageAttachment: Boolean,

        val canAddUatPlanAttachment: Boolean,
        val canDeleteUatPlanAttachment: Boolean,

        val canAddUatIssuesAttachment: Boolean,
        val canDeleteUatIssuesAttachment: Boolean,

        val canAddCabEvaluationAttachments: Boolean,
        val canDeleteCabEvaluationAttachments: Boolean,

        val canAddImplementationAttachments: Boolean,
        val canDeleteImplementationAttachments: Boolean,

        val canAddCloseAttachments: Boolean,
        val canDeleteCloseAttachments: Boolean,

        val canAddSubmissionStageTasks: Boolean,
        val canAddPlanningStageTasks: Boolean,
        val canAddCabEvaluationStageTasks: Boolean,
        val canAddImplementationStageTasks: Boolean,
        val canAddUatStageTasks: Boolean,
        val canAddReleaseStageTasks: Boolean,
        val canAddReviewStageTasks: Boolean,
        val canAddCloseStageTasks: Boolean,

        val canAddWorkLog: Boolean,
        val canViewWorkLogs: Boolean,
        val canAddChangeTasks: Boolean,
        val canViewChangeTasks: Boolean,
        val canViewChangeConversations: Boolean,

        val canViewInitiatedRequests: Boolean,
        val canViewInitiatedByRequests: Boolean
    )
}
