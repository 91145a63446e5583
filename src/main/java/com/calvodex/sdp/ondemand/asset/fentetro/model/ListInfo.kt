/*
 * Gson fills these paging fields from JSON keys: whether more rows remain, the row count and the
 * sort field.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.google.gson.annotations.SerializedName

data class ListInfo(
    @SerializedName("has_more_rows")
    val hasMoreRows: Boolean,
    @SerializedName("row_count")
    val rowCount: Int,
    @SerializedName("sort_field")
    val sortField: String
)
