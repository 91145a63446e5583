/*
 * Gson-mapped model of the requests a change initiated: a nullable list, local paging info and
 * response_status kept as raw JSON.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class ChangeInitiatedRequestsResponse(
    @SerializedName("initiated_requests")
    val initiatedRequests: List<InitiatedRequest>?,
    @SerializedName("list_info")
    val listInfo: ListInfo?,
    @SerializedName("response_status")
    val responseStatus: JsonElement
){
    data class InitiatedRequest(
        @SerializedName("request")
        val request: RequestListResponse.Request
    )

    /**
     * Local paging info with only has_more_rows and row_count, both nullable, so callers must
     * handle a missing value before paging.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean?,
        @SerializedName("row_count")
        val rowCount: Int?
    )
}
