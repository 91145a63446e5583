/*
 * Gson model for a technician list from the "allowed_technician" key, with list_info carrying
 * paging state. Either part may be null when the response omits it.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

@Keep
data class TaskOwnerListResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo?,
    @SerializedName("allowed_technician")
    var technician: List<RequestListResponse.Request.Technician>?,
) {

    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String,
    )
}
