/*
 * Runs after a list commit in the sheet's adapters. Case 0 follows rolesAdapter, and any other
 * case follows the org-role tree. Each case submits a single SUCCESS footer when there are rows
 * and scrolls to the top once per data load.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState

class MultiSelectRolesRunnable(private val sheet: MultiSelectRolesBottomSheet, private val caseId: Int) : Runnable {
    override fun run() = when (caseId) {
        0 -> {
            sheet.run {
                if (rolesAdapter.itemCount > 0) footerAdapter.submitList(mutableListOf(
                    PaginationNetworkState.SUCCESS
                ))
                if (viewModel.isDataLoaded) {
                    binding!!.rolesRecyclerView.scrollToPosition(0)
                    // Clearing the flag limits the scroll to the first commit after isDataLoaded
                    // was set.
                    viewModel.isDataLoaded = false
                }
            }
        }
        else -> {
            sheet.run {
                // Here the row check uses the view model's filteredOrgRoles rather than the
                // adapter's item count.
                if (viewModel.filteredOrgRoles.size > 0) footerAdapter.submitList(mutableListOf(
                    PaginationNetworkState.SUCCESS
                ))
                if (viewModel.isDataLoaded) {
                    binding!!.rolesRecyclerView.scrollToPosition(0)
                    viewModel.isDataLoaded = false
                }
            }
        }
    }
}
