/*
 * Describes one page of a list request for Gson: its start index, row count, whether more rows
 * exist, and optional total count, filter, sort and search settings.
 */
package com.calvodex.sdp.ondemand

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ListInfo(
    @SerializedName("has_more_rows") var hasMoreRows: Boolean,
    @SerializedName("row_count") var rowCount: Int,
    @SerializedName("start_index") var startIndex: Int,
    @SerializedName("get_total_count") var getTotalCount: Boolean?,
    @SerializedName("filter_by") var filterBy: Any?,
    @SerializedName("sort_fields") var sortFields: List<SortField>?,
    @SerializedName("search_fields") val searchFields: HashMap<String, String>?
) {
    /**
     * One sort entry; field and order are plain strings, so no value is checked here.
     */
    @Keep
    data class SortField(
        @SerializedName("field") val field: String,
        @SerializedName("order") val order: String
    )
}
