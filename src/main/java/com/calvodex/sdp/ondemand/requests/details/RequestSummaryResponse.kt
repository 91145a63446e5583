/*
 * Maps the JSON reply for a request summary onto Gson data classes. The outer response holds one
 * RequestSummary and a status left as raw JSON, and RequestSummary nests an optional worklog time
 * breakdown. Each field is bound by its SerializedName key, so Kotlin property names can change
 * freely, but the keys must match the server's JSON exactly.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class and its fields, which Gson reads
 * by reflection. responseStatus stays an unparsed JsonElement, so callers must check its shape
 * themselves.
 */
@Keep
data class RequestSummaryResponse(
    @SerializedName("request_summary")
    var requestSummary: RequestSummary,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    /**
     * Most fields are counters for one kind of item on a single request. Only the worklog cost and
     * time spent are nullable, so callers must check those two before use.
     */
    @Keep
    data class RequestSummary(
        @SerializedName("approval_completed_count")
        var approvalCompletedCount: Int,
        @SerializedName("approval_pending_count")
        var approvalPendingCount: Int,
        @SerializedName("attachment_count")
        var attachmentCount: Int,
        @SerializedName("conversation_count")
        var conversationCount: Int,
        @SerializedName("draft_count")
        var draftCount: Int,
        @SerializedName("id")
        var id: String,
        @SerializedName("link_request_count")
        var linkRequestCount: Int,
        @SerializedName("my_task_completed_count")
        var myTaskCompletedCount: Int,
        @SerializedName("my_task_pending_count")
        var myTaskPendingCount: Int,
        @SerializedName("my_timer_enabled")
        var myTimerEnabled: Boolean,
        @SerializedName("note_count")
        var noteCount: Int,
        @SerializedName("purchase_order_count")
        var purchaseOrderCount: Int,
        @SerializedName("reminder_count")
        var reminderCount: Int,
        @SerializedName("requester_reply_count")
        var requesterReplyCount: Int,
        @SerializedName("task_completed_count")
        var taskCompletedCount: Int,
        @SerializedName("task_pending_count")
        var taskPendingCount: Int,
        @SerializedName("technician_reply_count")
        var technicianReplyCount: Int,
        @SerializedName("total_worklog_cost")
        var totalWorklogCost: Double?,
        @SerializedName("unreplied_count")
        var unrepliedCount: Int,
        @SerializedName("worklog_count")
        var worklogCount: Int,
        @SerializedName("worklog_timer_count")
        var worklogTimerCount:Int,
        @SerializedName("total_worklog_timespent")
        val totalWorklogTimeSpent: WorklogTimeSpent?
    ) {
        // All three time parts are nullable strings, not numbers, so hours and minutes must be
        // parsed before any arithmetic.
        data class WorklogTimeSpent(
            @SerializedName("hours") val hours: String?,
            @SerializedName("minutes") val minutes: String?,
            @SerializedName("value") private val value: String?
        )
    }
}
