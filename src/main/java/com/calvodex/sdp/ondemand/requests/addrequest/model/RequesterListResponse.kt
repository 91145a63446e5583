/*
 * Gson target for a paged list of requesters. The requester array reuses the RequestListResponse
 * requester model, and list_info carries paging, sorting and search details. Both top-level
 * properties are var, so code holding a parsed instance can swap them.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class RequesterListResponse(
    @SerializedName("list_info") var listInfo: ListInfo,
    @SerializedName("requester") var requester: ArrayList<RequestListResponse.Request.Requester>
) {

    /**
     * start_index and row_count place this page within the full list, and has_more_rows reports
     * whether rows exist beyond it.
     */
    data class ListInfo(
        @SerializedName("fields_required") val fieldsRequired: List<String>,
        @SerializedName("has_more_rows") val hasMoreRows: Boolean,
        @SerializedName("row_count") val rowCount: Int,
        @SerializedName("search_criteria") val searchCriteria: SearchCriteria,
        @SerializedName("sort_field") val sortField: String,
        @SerializedName("start_index") val startIndex: Int
    ) {

        /**
         * One filter, given as field, condition and value strings.
         */
        data class SearchCriteria(
            @SerializedName("condition") val condition: String,
            @SerializedName("field") val field: String,
            @SerializedName("value") val value: String
        )
    }
}
