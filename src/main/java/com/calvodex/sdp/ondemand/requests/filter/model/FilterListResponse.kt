/*
 * Gson models for the filter list response. listViewFilters is nullable because the key may be
 * absent. responseStatus is kept as a raw JsonElement, not mapped to a type. ViewFilters doubles
 * as a Room entity, so parsed filters can be stored without conversion.
 */
package com.calvodex.sdp.ondemand.requests.filter.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class FilterListResponse(
    @SerializedName("list_info") val listInfo: ListInfo,
    @SerializedName("list_view_filters") val listViewFilters: ArrayList<ViewFilters>?,
    @SerializedName("response_status") val responseStatus: JsonElement
) {

    /**
     * Room table row for one filter, keyed by the server's string id. The same id always maps to
     * the same row, whatever its name or module.
     */
    @Entity
    data class ViewFilters(
        @SerializedName("for_requester") val forRequester: Boolean,
        @PrimaryKey
        @SerializedName("id") val id: String,
        @SerializedName("is_public") val isPublic: Boolean,
        @SerializedName("module") val module: String,
        @SerializedName("name") val name: String,
        @SerializedName("internal_name") val internalName: String
    )

    /**
     * Paging state that comes back with a page of filters. Unlike the request's ListInfo, these
     * fields are public and non-nullable.
     */
    data class ListInfo(
        @SerializedName("has_more_rows") val hasMoreRows: Boolean,
        @SerializedName("row_count") val rowCount: Int,
        @SerializedName("sort_field") val sortField: String,
        @SerializedName("start_index") val startIndex: Int,
        @SerializedName("total_count") val totalCount: Int
    ) {

        /**
         * Public, read-only counterpart of the request's criterion, using the same three JSON
         * keys.
         */
        data class SearchCriteria(
            @SerializedName("condition") val condition: String,
            @SerializedName("field") val field: String,
            @SerializedName("value") val value: String
        )
    }
}
