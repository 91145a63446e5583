/*
 * Gson model for a paged technician list. The "technician" array reuses the Technician type nested
 * in RequestListResponse, and ListInfo holds the paging fields.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class TechnicianListResponse (
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("technician")
    var technician: ArrayList<RequestListResponse.Request.Technician>
        ) {

    /**
     * This ListInfo maps only three paging keys and has no sort_order or start_index.
     */
    data class ListInfo (
            @SerializedName("has_more_rows")
            var hasMoreRows: Boolean,
            @SerializedName("row_count")
            var rowCount: Int,
            @SerializedName("sort_field")
            var sortField: String,
            )

}
