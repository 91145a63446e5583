/*
 * Models one page of a task list that Gson reads from the list_info and tasks keys; @Keep keeps
 * these classes and names through code shrinking.
 */
package com.calvodex.sdp.ondemand.task.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TaskListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("tasks")
    val tasks: List<TaskDetailsResponse.Task>?
) {
    /**
     * Paging state of the page, where totalCount may be null.
     */
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("total_count")
        val totalCount: Int?
    )
}
