/*
 * Turns an OAuth token into a built API call for one of three cases chosen by kind: task worklogs,
 * a task picklist, or task comments. The instance is used as a function from token to call, so the
 * ids, start index and view model are fixed at construction and only the token arrives later. Each
 * branch casts viewModel to the type that branch needs and reads its apiService and portalName, so
 * kind and the view model's type must agree or the cast throws ClassCastException. invoke never
 * calls subscribe; it only returns the built call.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.task.model.TaskCommentsResponse
import com.calvodex.sdp.ondemand.task.viewmodel.AddTaskPicklistBottomSheetViewModel
import com.calvodex.sdp.ondemand.task.viewmodel.TaskCommentsViewModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single

/**
 * Builds the API call selected by [kind]: 0 loads the task worklogs of a module,
 * 1 loads a task picklist, any other value loads task comments.
 */
class ApiRequestInvoker(
    val viewModel: BaseViewModel,
    val startIndex: Int,
    val requestId: String?,
    val taskId: String?,
    val changeId: String?,
    val kind: Int
) : (String) -> Any? {

    /**
     * Secondary constructor for the picklist case: it takes its arguments in a different order and
     * always sets kind to 1.
     */
    constructor(
        requestId: String?,
        taskId: String?,
        viewModel: AddTaskPicklistBottomSheetViewModel,
        startIndex: Int,
        changeId: String?
    ) : this(viewModel, startIndex, requestId, taskId, changeId, 1)

    override fun invoke(oAuthToken: String): Any? {
        return when (kind) {
            0 -> {
                val workLogViewModel = viewModel as WorkLogViewModel
                // This uses the same startIndex-based list body as the other worklog requests, and
                // all three ids are passed through unchanged, any of them possibly null.
                val listRequestJson = WorkLogViewModel.buildListRequestJson(startIndex)
                workLogViewModel.apiService.getModuleTaskWorkLogs(
                    workLogViewModel.portalName,
                    requestId,
                    taskId,
                    changeId,
                    listRequestJson,
                    oAuthToken
                )
            }
            1 -> {
                val picklistViewModel = viewModel as AddTaskPicklistBottomSheetViewModel
                val requestId = this.requestId
                val startIndex = this.startIndex
                val changeId = this.changeId
                // The module-scoped picklist is used only when both requestId and taskId are
                // present; for example, requestId "12" with taskId null falls through to the
                // general getPicklist below, which gets the same request body.
                if (requestId != null) {
                    val taskId = this.taskId
                    if (taskId != null) {
                        return picklistViewModel.apiService.getModulePicklist(
                            picklistViewModel.portalName,
                            requestId,
                            taskId,
                            AddTaskPicklistBottomSheetViewModel.buildListRequestBody(startIndex, changeId),
                            oAuthToken
                        )
                    }
                }
                picklistViewModel.apiService.getPicklist(
                    picklistViewModel.portalName,
                    AddTaskPicklistBottomSheetViewModel.buildListRequestBody(startIndex, changeId),
                    oAuthToken
                )
            }
            else -> {
                val commentsViewModel = viewModel as TaskCommentsViewModel
                // Comments are requested in pages of 100 rows from startIndex, newest first by
                // created_time.
                val listInfoJson = Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "start_index" to startIndex,
                            "row_count" to 100,
                            "sort_field" to "created_time",
                            "sort_order" to "desc"
                        )
                    )
                )
                val requestId = this.requestId
                val taskId = this.taskId
                val single: Single<TaskCommentsResponse>
                // requestId takes precedence over changeId: with both set, comments are read under
                // requests and changeId is ignored; with neither, the call is not scoped to a
                // module and taskId is passed as is, even when null.
                if (requestId != null) {
                    single = commentsViewModel.apiService.getModuleTaskComments(
                        commentsViewModel.portalName,
                        "requests",
                        requestId,
                        taskId,
                        listInfoJson,
                        oAuthToken
                    )
                } else {
                    val changeId = this.changeId
                    single = if (changeId != null) {
                        commentsViewModel.apiService.getModuleTaskComments(
                            commentsViewModel.portalName,
                            "changes",
                            changeId,
                            taskId,
                            listInfoJson,
                            oAuthToken
                        )
                    } else {
                        commentsViewModel.apiService.getTaskComments(
                            commentsViewModel.portalName,
                            taskId,
                            listInfoJson,
                            oAuthToken
                        )
                    }
                }
                single
            }
        }
    }
}
