/*
 * Gson-mapped model of a configuration-item list response; the items reuse the nested
 * ConfigurationItem type from RequestListResponse, while ListInfo carries the paging and sort
 * metadata.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class ConfigurationItemListResponse(
    @SerializedName("configuration_items")
    var configurationItems: List<RequestListResponse.Request.ConfigurationItem>,
    @SerializedName("list_info")
    var listInfo: ListInfo
) {
    /**
     * Each field maps a snake_case JSON key through SerializedName and is declared non-null, yet
     * Gson can leave it null when that key is absent.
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
        /**
         * A search filter made of a condition, the field it targets and a list of values.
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
