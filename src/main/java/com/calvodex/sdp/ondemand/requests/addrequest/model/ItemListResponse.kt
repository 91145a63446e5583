/*
 * Gson model for one page of items, whose item type is shared with RequestListResponse.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class ItemListResponse(
    @SerializedName("item")
    var item: ArrayList<RequestListResponse.Request.Item>,
    @SerializedName("list_info")
    var listInfo: ListInfo
){
    /**
     * Paging state for this page: hasMoreRows tells whether rows remain past it, alongside its
     * start index, row count and sort field and order.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("sort_order")
        var sortOrder: String,
        @SerializedName("start_index")
        var startIndex: Int
    )
}
