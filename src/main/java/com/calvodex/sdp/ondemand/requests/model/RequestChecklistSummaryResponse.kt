/*
 * Gson model for a checklist summary reply. It holds one verified and one not-verified item count
 * per checklist id, plus paging details from list_info.
 */
package com.calvodex.sdp.ondemand.requests.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

data class RequestChecklistSummaryResponse(
    @SerializedName("list_info") var listInfo: ListInfo,
    @SerializedName("response_status") var responseStatus: JsonElement,
    @SerializedName("summary") var summary: List<ChecklistsSummary>
) {

    data class ListInfo(
        @SerializedName("has_more_rows") var hasMoreRows: Boolean,
        @SerializedName("row_count") var rowCount: Int,
        @SerializedName("sort_field") var sortField: String,
        @SerializedName("sort_order") var sortOrder: String,
        @SerializedName("start_index") var startIndex: Int
    )

    @Parcelize
    data class ChecklistsSummary(
        @SerializedName("id") var id: String,
        @SerializedName("checklistitem_verified_count") var verifiedCount: Int,
        @SerializedName("checklistitem_not_verified_count") var unverifiedCount: Int
    ) : Parcelable
}
