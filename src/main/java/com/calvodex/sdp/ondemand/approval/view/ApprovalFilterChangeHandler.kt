/*
 * Handles fragment results delivered with a request key, with mode choosing the host fragment.
 * Mode 0 clears the error shown on the take-action sheet's comments field and ignores the key and
 * data. Other modes act only on "pending_approval_filter". The result is read as the chosen filter
 * position, which selects an ApprovalType. The view model's list and loading state are updated,
 * and then the fragment stores the index and refreshes its count text.
 */
package com.calvodex.sdp.ondemand.approval.view

import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.approval.model.ApprovalType

class ApprovalFilterChangeHandler(val fragment: Fragment, val mode: Int) : (String, Any?) -> Any {

    override fun invoke(requestKey: String, resultData: Any?): Any {
        return when (mode) {
            0 -> {
                val sheet = fragment as ApprovalTakeActionBottomSheet
                // binding!! throws if the sheet's view binding has already been cleared.
                val inputLayout = sheet.binding!!.tilComments
                inputLayout.isErrorEnabled = false
                inputLayout.error = null
                Unit
            }
            else -> {
                // The cast runs before the key check, so in this mode the data under every key
                // must be an Int.
                val selectedFilterPosition = resultData as Int
                if (requestKey == "pending_approval_filter") {
                    val approvalsFragment = fragment as PendingApprovalsFragment

                    // Picking the same position again skips the re-filter, but the index is still
                    // stored and the count text refreshed below.
                    if (approvalsFragment.selectedFilterIndex != selectedFilterPosition) {
                        val viewModel = approvalsFragment.viewModel
                        // The position indexes the enum's declaration order, so it must lie within
                        // ApprovalType.values(); for example, 1 picks the second constant.
                        val approvalType = ApprovalType.values()[selectedFilterPosition]

                        val filteredApprovals =
                            viewModel.filterApprovals(viewModel.searchQuery, approvalType)
                        // On an empty result, only the empty state and its message are posted;
                        // filteredApprovals keeps whatever it held before.
                        if (filteredApprovals.isEmpty()) {
                            viewModel.loadingState.postValue(
                                NetworkState.empty(
                                    viewModel.getString(R.string.no_pending_approvals)
                                )
                            )
                        } else {
                            viewModel.loadingState.postValue(NetworkState.SUCCESS)
                            viewModel.filteredApprovals.postValue(filteredApprovals)
                        }
                    }
                    approvalsFragment.selectedFilterIndex = selectedFilterPosition
                    approvalsFragment.updateCountText()
                }
                Unit
            }
        }
    }
}
