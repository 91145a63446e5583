/*
 * Gson model of a summary reply: status entries hold id, status and status_code, and each summary
 * entry holds an id with pending clarification and reminder counts.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields reflectively, so a missing key can leave null in a property typed as
 * non-null.
 */
data class PendingClarificationSummaryResponse(
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>,
    @SerializedName("summary")
    val summary: List<Summary>
) {
    data class ResponseStatus(
        @SerializedName("id")
        val id: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )

    data class Summary(
        @SerializedName("id")
        val id: String,
        @SerializedName("pending_clarification_count")
        val pendingClarificationCount: Int,
        @SerializedName("reminder_count")
        val reminderCount: Int
    )
}
