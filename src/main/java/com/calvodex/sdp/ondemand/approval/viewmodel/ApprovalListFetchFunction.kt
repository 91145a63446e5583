package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.approval.getApprovalLevelsListInputWithSort

class ApprovalListFetchFunction(private val viewModel: AllApprovalViewModel, private val portalName: String, private val kind: Int) : (String) -> Any {
    override fun invoke(token: String): Any {
        return when (kind) {
            // Asks for the first 100 approvals, newest created first.
            0 -> {
                val input = com.google.android.gms.internal.mlkit_common.a_2.n(
                    mapOf("list_info" to mapOf(com.google.android.gms.internal.mlkit_common.a_2.u(1, token, "oAuthToken", "start_index"), "row_count" to 100, "sort_field" to "created_time", "sort_order" to "desc")),
                    "toJson(...)"
                )
                // The constructor portalName is passed after the view model's own portalName.
                viewModel.apiService.getApprovals(viewModel.portalName, portalName, input, token)
            }
            1 -> {
                val input = getApprovalLevelsListInputWithSort()
                viewModel.apiService.getApprovalLevels(viewModel.portalName, portalName, input, token)
            }
            else -> {
                viewModel.apiService.getApprovalDetails(viewModel.portalName, portalName, token)
            }
        }
    }
}
