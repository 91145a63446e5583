/*
 * Gson maps a change-stage list reply onto these classes: the nullable stage entries reuse
 * AllowedStage, while ListInfo carries paging and nests the applied SearchCriteria.
 */
package com.calvodex.sdp.ondemand.task.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse

data class ChangeStageListForAddTaskResponse(
    @SerializedName("change_stage")
    val changeStage: List<ChangeAllowedStagesListResponse.AllowedStage>?,

    @SerializedName("list_info")
    val listInfo: ListInfo
){
    /**
     * Paging state: startIndex and page locate this slice, rowCount sizes it, and hasMoreRows
     * tells whether another page can be fetched.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,

        @SerializedName("page")
        val page: Int,

        @SerializedName("row_count")
        val rowCount: Int,

        @SerializedName("search_criteria")
        val searchCriteria: SearchCriteria,

        @SerializedName("sort_field")
        val sortField: String,

        @SerializedName("start_index")
        val startIndex: Int
    ){
        /**
         * One filter rule: the condition is applied to field against the listed values.
         */
        data class SearchCriteria(
            @SerializedName("condition")
            val condition: String,

            @SerializedName("field")
            val field: String,

            @SerializedName("values")
            val values: List<String>
        )
    }
}
