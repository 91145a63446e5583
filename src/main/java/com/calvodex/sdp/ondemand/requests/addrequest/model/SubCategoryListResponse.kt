/*
 * Models a JSON response that Gson maps through the SerializedName keys. list_info holds paging
 * counters and one search condition. subcategory holds the entries, reusing the Subcategory type
 * nested in RequestListResponse.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import java.util.ArrayList

data class SubCategoryListResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("subcategory")
    var subcategory: ArrayList<RequestListResponse.Request.Subcategory>
) {
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("search_criteria")
        var searchCriteria: SearchCriteria,
        @SerializedName("start_index")
        var startIndex: Int
    ) {
        /**
         * These fields are non-null Strings in Kotlin, yet Gson sets fields by reflection and can
         * leave them null when the JSON omits a key.
         */
        data class SearchCriteria(
            @SerializedName("condition")
            var condition: String,
            @SerializedName("field")
            var field: String,
            @SerializedName("value")
            var value: String
        )
    }
}
