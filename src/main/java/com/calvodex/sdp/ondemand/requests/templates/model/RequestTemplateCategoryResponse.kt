/*
 * Gson mapping for a paged list of service categories: a `list_info` paging block plus a
 * `service_category` array whose entries reuse RequestListResponse.Request.ServiceCategory.
 */
package com.calvodex.sdp.ondemand.requests.templates.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class RequestTemplateCategoryResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("service_category")
    val serviceCategory: List<RequestListResponse.Request.ServiceCategory>
) {
    /**
     * Paging metadata; hasMoreRows tells whether another page can be fetched.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_order")
        val sortOrder: String
    )

}
