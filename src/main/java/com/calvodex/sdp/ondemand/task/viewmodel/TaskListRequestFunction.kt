/*
 * Given an OAuth token, builds the Single for one page of 50 tasks from lastSuccessfullyLoaded,
 * sorted by created date descending. With a change id it lists that change's tasks in the allowed
 * stage; without one it lists Request, General and Change tasks under the app's task filter,
 * narrowed to the current customer when that id is valid. The query is sent as Gson-serialized
 * list_info JSON.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import io.reactivex.Single

class TaskListRequestFunction(private val changeId: String?, private val allowedStage: ChangeAllowedStagesListResponse.AllowedStage?,  private val viewModel: TaskListViewModel,
                                                        private val lastSuccessfullyLoaded: Int, private val showTrashed : Boolean) : Function1<String, Any> {
    override fun invoke(oAuthToken: String): Any {
        val single: Single<TaskListResponse>
        if (changeId != null) {
            // A change id without an allowed stage throws IllegalArgumentException from invoke
            // itself, not as an error delivered through a Single.
            if (allowedStage != null) {
                val listInfo = mutableMapOf<String, Any?>(
                    "start_index" to lastSuccessfullyLoaded, "row_count" to 50,
                    "search_criteria" to mapOf(
                        "field" to "change_stage.id", "condition" to "is", "value" to allowedStage.id
                    ),
                    "sort_order" to "desc", "sort_field" to "created_date"
                )
                if (showTrashed)
                    // A trash filter_by is added only when showTrashed is set; otherwise the
                    // change query has no filter_by.
                    listInfo["filter_by"] = mapOf("name" to "trash")
                val json = Gson().toJson(mapOf("list_info" to listInfo))
                single = viewModel.apiService.getModuleTaskList(viewModel.portalName, "changes", changeId, json, oAuthToken)
            } else
                throw IllegalArgumentException("Change Stage Not received.")
        } else {
            val filterBy = "filter_by" to mapOf("id" to AppDelegate.getInstance().getTaskFilterId())
            val searchCriteria = buildList {
                add(
                    mapOf(
                        "field" to "module", "condition" to "is",
                        "values" to arrayOf("Request", "General", "Change"), "logical_operator" to "and"
                    )
                )
                val customerId = AppDelegate.getInstance().getCustomerId()
                // Example: with a valid customer id, search_criteria has two entries joined by
                // and; otherwise it has only the module entry.
                if (MspUtils.isValidCustomerId(customerId)) {
                    add(
                        mapOf(
                            "field" to "site.customer.id",
                            "condition" to "is", "value" to customerId,
                            "logical_operator" to "and"
                        )
                    )
                }
            }
            val json = Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        filterBy,
                        "search_criteria" to searchCriteria, "sort_order" to "desc",
                        "sort_field" to "created_date",
                        "start_index" to lastSuccessfullyLoaded, "row_count" to 50
                    )
                )
            )
            single = viewModel.apiService.getTaskList(viewModel.portalName, json, oAuthToken)
        }
        return single
    }
}
