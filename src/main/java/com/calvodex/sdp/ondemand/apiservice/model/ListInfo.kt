/*
 * Gson model for the paging details of a list reply; every field is exposed and nullable, so a
 * missing key stays null.
 */
package com.calvodex.sdp.ondemand.apiservice.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ListInfo(
    @Expose
    @SerializedName("has_more_rows")
    var hasMoreRows: Boolean? = null,

    @Expose
    @SerializedName("row_count")
    var rowCount: Int? = null,

    @Expose
    @SerializedName("total_count")
    var totalCount: Int? = null
)
