/*
 * Gson model of a stage list reply in which both list_info and stage may be null, so callers check
 * each.
 */
package com.calvodex.sdp.ondemand.task.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse

data class ChangeStageListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo?,

    @SerializedName("stage")
    val stage: List<ChangeAllowedStagesListResponse.AllowedStage>?
){
    /**
     * Leaner paging block, with no page, start index or search criteria.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,

        @SerializedName("row_count")
        val rowCount: Int,

        @SerializedName("sort_field")
        val sortField: String
    )
}
