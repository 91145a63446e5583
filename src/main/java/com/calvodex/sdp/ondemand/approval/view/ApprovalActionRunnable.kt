/*
 * Runs a delayed UI step chosen by kind. Kind 0 starts the refresh spinner and reloads pending
 * approvals. Kind 1 scrolls the approvals list to the top once after a filter was applied. Any
 * other kind scrolls the delegation sheet's list to the top once after its first page arrives.
 */
package com.calvodex.sdp.ondemand.approval.view

import androidx.fragment.app.Fragment

class ApprovalActionRunnable(private val owner: Fragment, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Kinds 0 and 1 need the owner to be a PendingApprovalsFragment and other kinds a
                // SelectUserForApprovalDelegationBottomSheet, otherwise the cast throws
                // ClassCastException.
                val frag = owner as PendingApprovalsFragment
                frag.binding!!.swipeRefresh.isRefreshing = true
                frag.onRefresh()
            }
            1 -> {
                val frag = owner as PendingApprovalsFragment
                if (frag.viewModel.hasAppliedFilter) {
                    frag.binding!!.recycler.scrollToPosition(0)
                    // Clearing the flag after the scroll keeps later list updates where the user
                    // left them.
                    frag.viewModel.hasAppliedFilter = false
                }
            }
            else -> {
                val sheet = owner as SelectUserForApprovalDelegationBottomSheet
                if (sheet.viewModel.hasLoadedFirstPage) {
                    sheet.binding!!.recyclerView.scrollToPosition(0)
                    sheet.viewModel.hasLoadedFirstPage = false
                }
            }
        }
    }
}
