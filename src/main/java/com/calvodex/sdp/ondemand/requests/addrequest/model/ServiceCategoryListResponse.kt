/*
 * Holds a Gson-parsed page of service categories, reusing the ServiceCategory type nested in
 * RequestListResponse.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

data class ServiceCategoryListResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,

    @SerializedName("service_category")
    var serviceCategory: ArrayList<RequestListResponse.Request.ServiceCategory>
) {
    /**
     * Declared here, so listInfo above binds to this nested class rather than any other ListInfo.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,

        @SerializedName("row_count")
        var rowCount: Int,

        @SerializedName("sort_field")
        var sortField: String
    )
}
