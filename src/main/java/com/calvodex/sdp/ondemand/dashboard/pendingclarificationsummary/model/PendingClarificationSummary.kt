/*
 * Pairs one request from a request list response with its clarification count.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class PendingClarificationSummary(
    val request: RequestListResponse.Request,
    val clarificationCount: Int
)
