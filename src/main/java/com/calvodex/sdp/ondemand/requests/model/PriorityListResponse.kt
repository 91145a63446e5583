/*
 * Gson model for a paged priority list reply: each priority reuses the Priority type nested in
 * RequestListResponse.Request, and ListInfo carries the paging fields.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class PriorityListResponse(

    @SerializedName("list_info")
    var listInfo: ListInfo,

    @SerializedName("priority")
    var priority: List<RequestListResponse.Request.Priority>
) {

    data class ListInfo(

        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,

        @SerializedName("row_count")
        var rowCount: Int,

        @SerializedName("sort_field")
        var sortField: String
    )
}
