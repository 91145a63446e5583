/*
 * Builds the call for one page of a worklog list, starting at startIndex, for a task, a change or
 * a request according to kind. requestId is the only id, and in the task and change branches it is
 * passed as that task's or change's id.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

/**
 * Loads a worklog list page selected by [kind]: 0 for a task, 1 for a change,
 * any other value for a request.
 */
class WorkLogListRequest(
    val viewModel: WorkLogViewModel,
    val startIndex: Int,
    val requestId: String,
    val kind: Int
) : (String) -> Any? {

    override fun invoke(oAuthToken: String): Any {
        return when (kind) {
            0 -> {
                val listRequestJson = WorkLogViewModel.buildListRequestJson(startIndex)
                viewModel.apiService.getTaskWorkLogs(
                    viewModel.portalName,
                    requestId,
                    listRequestJson,
                    oAuthToken
                )
            }
            1 -> {
                val listRequestJson = WorkLogViewModel.buildListRequestJson(startIndex)
                // This is the same module endpoint as the else branch, differing only in the
                // module segment; any kind other than 0 or 1, negative values included, goes to
                // requests.
                viewModel.apiService.getModuleWorkLogs(
                    viewModel.portalName,
                    "changes",
                    requestId,
                    listRequestJson,
                    oAuthToken
                )
            }
            else -> {
                val listRequestJson = WorkLogViewModel.buildListRequestJson(startIndex)
                viewModel.apiService.getModuleWorkLogs(
                    viewModel.portalName,
                    "requests",
                    requestId,
                    listRequestJson,
                    oAuthToken
                )
            }
        }
    }
}
