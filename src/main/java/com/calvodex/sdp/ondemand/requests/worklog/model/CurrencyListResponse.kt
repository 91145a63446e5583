/*
 * Describes for Gson a JSON page of currencies: a list_info block on paging and the filter used,
 * and a currency array reusing WorklogResponse.Worklog.Currency.
 */
package com.calvodex.sdp.ondemand.requests.worklog.model

import com.google.gson.annotations.SerializedName

data class CurrencyListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("currency")
    val currencyList : List<WorklogResponse.Worklog.Currency>
){
    /**
     * Paging state: start_index and row_count locate this page, and has_more_rows tells whether
     * rows remain beyond it.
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
    ){
        /**
         * The filter as reported back: one field, a condition and its values.
         */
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
