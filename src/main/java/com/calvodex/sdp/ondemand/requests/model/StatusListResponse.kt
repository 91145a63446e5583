/*
 * Holds a Gson-mapped list of statuses that reuses the request list's Status type. list_info tells
 * whether more rows exist beyond those returned.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class StatusListResponse(
    @SerializedName("list_info") val listInfo: ListInfo,
    @SerializedName("status") val status: List<RequestListResponse.Request.Status>
) {
    data class ListInfo(
        @SerializedName("has_more_rows") val hasMoreRows: Boolean,
        @SerializedName("row_count") val rowCount: Int,
        @SerializedName("sort_field") val sortField: String
    )
}
