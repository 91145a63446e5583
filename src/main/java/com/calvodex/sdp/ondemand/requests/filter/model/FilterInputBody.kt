/*
 * Gson request body for a filtered list query. The outer object wraps a ListInfo holding paging
 * options and at most one search criterion, and each @SerializedName key sets the JSON name.
 * Fields are private vals, so they are fixed at construction.
 */
package com.calvodex.sdp.ondemand.requests.filter.model

import com.google.gson.annotations.SerializedName

data class FilterInputBody(@SerializedName("list_info") var listInfo: ListInfo? = null) {

    /**
     * All fields have defaults. A bare ListInfo() asks for row count 0 from index 0, with no total
     * count, no sort field and no criterion.
     */
    data class ListInfo(
        @SerializedName("search_criteria") private val searchCriteria: SearchCriteria? = null,
        @SerializedName("row_count") private val rowCount: Int = 0,
        @SerializedName("start_index") private val startIndex: Int = 0,
        @SerializedName("get_total_count") private val getTotalCount: Boolean = false,
        @SerializedName("sort_field") private val sortField: String? = null
    ) {

        /**
         * Holds one condition/field/value triple. The request can carry only one of these, because
         * searchCriteria is a single object and not a list.
         */
        data class SearchCriteria(
            @SerializedName("condition") private val condition: String? = null,
            @SerializedName("field") private val field: String? = null,
            @SerializedName("value") private val value: String? = null
        )
    }
}
