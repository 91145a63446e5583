/*
 * Builds the JSON list_info for one page of tasks and makes the task-list call with a given OAuth
 * token, returning the call's result untyped. Each page holds 50 rows, sorted by created date with
 * the newest first, starting at startIndex. filterTrash adds a filter that lists tasks from the
 * trash.
 */
package com.calvodex.sdp.ondemand.requests.task

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.task.TaskFrom

class TaskListQuery(
    val viewModel: RequestTaskViewModel,
    val startIndex: Int,
    val filterTrash: Boolean,
    val taskFrom: TaskFrom,
    val changeId: String?,
    val requestId: String?,
    val apiService: ApiService
) : (String) -> Any? {
    override fun invoke(oAuthToken: String): Any? {
        val fields = mutableMapOf<String, Any>(
            "sort_order" to "desc",
            "sort_field" to "created_date",
            "start_index" to startIndex,
            "row_count" to 50
        )
        if (filterTrash) {
            fields["filter_by"] = mapOf(
                "name" to "trash"
            )
        }
        val map = mapOf(
            "list_info" to fields
        )
        // Insertion order is kept, so startIndex 51 gives
        // {"list_info":{"sort_order":"desc","sort_field":"created_date","start_index":51,"row_count":50}}.
        val input = Gson().toJson(map)
        val moduleName = when (taskFrom) {
            TaskFrom.CHANGE -> "changes"
            else -> "requests"
        }
        val workOrderId = when (taskFrom) {
            // A change needs a non-null changeId, and any other source needs a non-null requestId;
            // otherwise the !! throws NullPointerException.
            TaskFrom.CHANGE -> changeId!!
            else -> requestId!!
        }
        return apiService.getTaskList(
            viewModel.portalName,
            moduleName,
            workOrderId,
            input,
            oAuthToken
        )
    }
}
