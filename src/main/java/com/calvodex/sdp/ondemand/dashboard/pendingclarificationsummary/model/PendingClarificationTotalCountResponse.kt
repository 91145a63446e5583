/*
 * Gson model that reads the requests count nested under the _total_count key of a reply.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model

import com.google.gson.annotations.SerializedName

data class PendingClarificationTotalCountResponse(
    @SerializedName("_total_count")
    val totalCount: TotalCount
) {
    data class TotalCount(
        @SerializedName("requests")
        val requests: Int
    )
}
