/*
 * Runs one of four view model actions, chosen by kind, on an untyped argument. Kind 0 hands a task
 * list response to the view model's handler, kind 1 builds a pending-task filter request and
 * returns the result of the api call, and kind 2 returns a Boolean from the view model's network
 * check. Any other kind starts a first-page load for a search query; its mapped result goes
 * through a new instance with kind 0. Each branch casts p1 unchecked, so an argument of the wrong
 * type throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.baseactivity.ActivityResultCallback2
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import app.dispatch.ListRequestFunction
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * One of several view model callbacks, chosen by [kind].
 */
class MyPendingTasksAction(val viewModel: MyPendingTasksViewModel, val kind: Int) :
    (Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any {
        // There is no range check: every kind other than 0, 1 and 2 (for example 3 or -1) takes
        // the query branch.
        return when (kind) {
            0 -> {
                val response = p1 as TaskListResponse
                viewModel.handleTaskListResponse(false, true, response)
                // Unit is returned so that this branch still gives a value for the Any return
                // type.
                Unit
            }

            1 -> {
                // p1 must be a non-null String here, or the cast throws.
                val oAuthToken = p1 as String
                val apiService: ApiService = viewModel.apiService
                val portalName = AppDelegate.getInstance().currentPortalName
                // Pending tasks filter sent as the list_info input data
                val searchCriteria = ArrayList<Map<String, String>>()
                searchCriteria.add(
                    mapOf("field" to "filter_module.name", "condition" to "is", "value" to "task")
                )
                searchCriteria.add(
                    mapOf(
                        "field" to "name",
                        "condition" to "is",
                        "value" to "sdp.tasks.globle.PendingTasks",
                        "logical_operator" to "and"
                    )
                )
                // start_index 1 with row_count 75 asks for the first 75 rows that match both
                // criteria.
                val inputData = mapOf(
                    "list_info" to mapOf(
                        "start_index" to 1,
                        "row_count" to 75,
                        "search_criteria" to searchCriteria
                    )
                )
                // serializeNulls keeps any null value in the JSON as null instead of dropping the
                // key, and the value this call returns becomes the result of invoke.
                apiService.getMyPendingTaskFilters(
                    portalName,
                    GsonBuilder().serializeNulls().create().toJson(inputData),
                    oAuthToken
                )
            }

            2 -> {
                // Negated: this returns true only when isNetworkUnAvailableErrorThrown returns
                // false for the current pagination state.
                !viewModel.isNetworkUnAvailableErrorThrown(viewModel.paginationState, false)
            }

            else -> {
                val query = p1 as String
                // The list_info JSON is built for page 1 of the query, with the flag passed as
                // true.
                val inputData = viewModel.buildListInfoJson(query, 1, true)
                // RUNNING is set before the chain below is built, so observers see it even before
                // anything subscribes.
                viewModel.paginationState.setValue(PaginationNetworkState.RUNNING)
                // Fetch the token, load the first page for the query and pass it to the view model
                viewModel.getOauthTokenFromIAM()
                    .flatMap { oAuthToken ->
                        viewModel.apiService.getMyPendingTasks(inputData, oAuthToken)
                    }
                    .map(
                        ActivityResultCallback2(MyPendingTasksAction(viewModel, 0), 28)
                            as Function<TaskListResponse, Any>
                    )
                    .onErrorReturn(
                        ActivityResultCallback2(viewModel, 29) as Function<Throwable, Any>
                    )
            }
        }
    }
}
