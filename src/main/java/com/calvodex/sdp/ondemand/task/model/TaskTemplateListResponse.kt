/*
 * Gson-parsed model for a task template list response: the "template" array reuses the Template
 * type nested in TaskTemplateDetailsResponse, and "list_info" carries paging counts.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * [TaskTemplateDetailsResponse]
 * API Response model class for Get Task Templates
 */
data class TaskTemplateListResponse(

    @SerializedName("list_info")
    val listInfo: ListInfo,

    @SerializedName("template")
    val tasks: List<TaskTemplateDetailsResponse.Template>,
) {
    /**
     * Of the three counts, only totalCount is nullable, so it may be null when the JSON gives no
     * value.
     */
    @Keep
    data class ListInfo(

        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,

        @SerializedName("row_count")
        val rowCount: Int,

        @SerializedName("total_count")
        val totalCount: Int?,
    )
}
