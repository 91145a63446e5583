/*
 * Gson target for one page of categories: the category list plus the paging data found under
 * "list_info".
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

import java.util.ArrayList

data class CategoryListResponse(
    @SerializedName("category")
    var category: ArrayList<RequestListResponse.Request.Category>,
    @SerializedName("list_info")
    var listInfo: ListInfo
) {
    /**
     * Both fields are non-null Kotlin types, yet Gson sets fields directly, so a missing key
     * leaves them at false and 0.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int
    )
}
