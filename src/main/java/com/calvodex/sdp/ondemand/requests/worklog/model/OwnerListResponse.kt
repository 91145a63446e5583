/*
 * Gson model for a paged list of owners. listInfo carries the paging, sorting and search details,
 * and owner holds the entries, which reuse the Owner type nested in WorklogResponse.Worklog.
 */
package com.calvodex.sdp.ondemand.requests.worklog.model

import com.google.gson.annotations.SerializedName

data class OwnerListResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("owner")
    var owner: ArrayList<WorklogResponse.Worklog.Owner>
) {

    /**
     * The list_info block. Its fields are declared non-null, yet Gson can still leave them null
     * when a key is missing from the JSON.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("search_criteria")
        var searchCriteria: SearchCriteria,
        @SerializedName("sort_field")
        var sortField: String,
        @SerializedName("sort_order")
        var sortOrder: String,
        @SerializedName("start_index")
        var startIndex: Int
    ) {

        data class SearchCriteria(
            @SerializedName("condition")
            var condition: String,
            @SerializedName("field")
            var field: String,
            @SerializedName("values")
            var values: List<String>
        )
    }
}
