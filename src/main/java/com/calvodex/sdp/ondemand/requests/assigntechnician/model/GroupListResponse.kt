/*
 * Gson-mapped model of one page of a group listing: the group array reuses the Group type nested
 * in RequestListResponse, and list_info describes that page.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class GroupListResponse (
    @SerializedName("group")
    var group: ArrayList<RequestListResponse.Request.Group>,
    @SerializedName("list_info")
    var listInfo: ListInfo
) {
    /**
     * Paging and sorting details for the page. searchCriteria is typed Any, so Gson builds it from
     * whatever JSON shape arrives, such as a map, list, string or number.
     */
    data class ListInfo (
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("search_criteria")
        var searchCriteria: Any,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("sort_order")
        var sortOrder: String,
        @SerializedName("start_index")
        var startIndex: Int
    )
}
