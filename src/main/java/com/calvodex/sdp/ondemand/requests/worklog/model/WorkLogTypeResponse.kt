package com.calvodex.sdp.ondemand.requests.worklog.model

import com.google.gson.annotations.SerializedName

data class WorkLogTypeResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("worklog_type")
    val workLogTypes: ArrayList<WorklogResponse.Worklog.WorklogType>
) {
    /**
     * Holds the start index, row count and whether more rows exist, along with the sort field and
     * sort order the server reports.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: SearchCriteria,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("sort_order")
        val sortOrder: String,
        @SerializedName("start_index")
        val startIndex: Int
    ) {
        /**
         * Holds the field, condition and values of the search that produced this list.
         */
        data class SearchCriteria(
            @SerializedName("condition")
            val condition: String,
            @SerializedName("field")
            val field: String,
            @SerializedName("values")
            val values: List<String>
        )
    }
}
