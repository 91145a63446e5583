/*
 * Clears the search on the pending-approvals screen. It reposts the approvals with an empty query
 * under the selected filter, switches the fragment's tracked child and the view flipper back to
 * child 0, and empties the stored query; both kinds run the same steps.
 */
package com.calvodex.sdp.ondemand.approval.view

import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.databinding.FragmentPendingApprovalBinding

class PendingApprovalsResetAction(private val fragment: PendingApprovalsFragment, private val binding: FragmentPendingApprovalBinding, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // selectedFilterIndex must be a valid position in ApprovalType.values(), or the
                // lookup throws ArrayIndexOutOfBoundsException.
                fragment.viewModel.postFilteredApprovals("", ApprovalType.values()[fragment.selectedFilterIndex])
                fragment.displayedChild = 0
                binding.viewFlipper.displayedChild = 0
                fragment.viewModel.searchQuery = ""
            }
            else -> {
                fragment.viewModel.postFilteredApprovals("", ApprovalType.values()[fragment.selectedFilterIndex])
                fragment.displayedChild = 0
                binding.viewFlipper.displayedChild = 0
                fragment.viewModel.searchQuery = ""
            }
        }
    }
}
