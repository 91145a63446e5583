/*
 * Paging details from a JSON list response, which Gson maps through the snake_case names given in
 * the annotations.
 */
package com.calvodex.sdp.ondemand.filters.model

import com.google.gson.annotations.SerializedName

data class ListInfo(
    @SerializedName("has_more_rows")
    private var hasMoreRows: Boolean,
    @SerializedName("page")
    private var page: Int,
    @SerializedName("row_count")
    private var rowCount: Int,
    @SerializedName("search_criteria")
    private var searchCriteria: SearchCriteria,
    @SerializedName("start_index")
    private var startIndex: Int
) {

    /**
     * The search condition that produced the page, held as field, condition and value strings.
     */
    data class SearchCriteria(
        @SerializedName("condition")
        private var condition: String,
        @SerializedName("field")
        private var field: String,
        @SerializedName("value")
        private var value:String
    )
}
