/*
 * Makes one approval API call for the given string, which is always passed as the last argument.
 * Kind 0 fetches the approvals list, kind 1 the request approval levels, and any other kind the
 * approval details with no input body. Whatever the service returns is handed back unchanged as
 * Any.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.approval.getApprovalLevelsListInputWithSort

class ApprovalListFetchFunction(private val viewModel: AllApprovalViewModel, private val portalName: String, private val kind: Int) : (String) -> Any {
    override fun invoke(token: String): Any {
        return when (kind) {
            0 -> {
                // The body asks for the first 100 rows with the newest created_time first,
                // serialized by Gson as a list_info JSON object.
                val input = Gson().toJson(
                    mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100, "sort_field" to "created_time", "sort_order" to "desc")))
                viewModel.getApiService().getApprovals(viewModel.portalName, portalName, input, token)
            }
            1 -> {
                val input = getApprovalLevelsListInputWithSort()
                viewModel.getApiService().getRequestApprovalLevels(viewModel.portalName, portalName, input, token)
            }
            else -> {
                viewModel.getApiService().getApprovalDetails(viewModel.portalName, portalName, token)
            }
        }
    }
}
