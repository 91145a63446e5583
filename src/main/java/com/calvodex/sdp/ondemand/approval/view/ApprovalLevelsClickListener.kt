/*
 * Serves as a click listener whose mode picks both the action and the type that target is cast to.
 * Mode 0 passes a back press to the activity's dispatcher. Mode 1 acts on the pager tab now shown,
 * opening the submit-for-approval sheet or the add-comment dialog. Other modes open the
 * pending-approvals filter chooser. Each path that shows a sheet first looks for an added fragment
 * with the same tag, so repeated taps do not stack copies.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.os.Bundle
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalCommentsListFragment
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet

class ApprovalLevelsClickListener(val target: Any, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val activity = target as ApprovalLevelsListActivity
                activity.onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                val activity = target as ApprovalLevelsListActivity
                // The tab key is read at the pager's current position; these keys are the same
                // strings that ApprovalTabsProvider adds.
                val currentTab = activity.tabList[activity.binding.viewPager.currentItem]
                // Every attached fragment is checked, and each one of a matching type acts if its
                // tab is current.
                activity.supportFragmentManager.fragments.forEach {
                    when (it) {
                        is ApprovalLevelsListFragment -> {
                            if (currentTab == "module_request_approval_level") {
                                val dialog =
                                    it.childFragmentManager.findFragmentByTag("submit_approval_dialog")
                                if (dialog != null && dialog.isAdded) {
                                    // This skips only the current fragment; the loop goes on with
                                    // the rest.
                                    return@forEach
                                }
                                val bundle = Bundle()
                                // The sheet reads the request id and service-request flag from its
                                // arguments; the request id comes from the fragment's moduleId.
                                bundle.putString("request_id", it.moduleId)
                                bundle.putBoolean("is_service_request", it.viewModel.isServiceRequest)
                                val submitApprovalBottomSheet = SubmitForApprovalBottomSheet()
                                submitApprovalBottomSheet.arguments = bundle
                                submitApprovalBottomSheet.show(it.childFragmentManager, "submit_approval_dialog")

                            }
                        }
                        is ApprovalCommentsListFragment -> {
                            if (currentTab == "module_request_approval_comments") {
                                it.showAddCommentDialog()
                            }
                        }
                    }
                }
            }
            else -> {
                val approvalsFragment = target as PendingApprovalsFragment
                // Taps are ignored while approvals are loading; a null state counts as not
                // running.
                if (approvalsFragment.viewModel.approvalsNetworkState.value?.status != Status.RUNNING) {
                    val dialog =
                        approvalsFragment.childFragmentManager.findFragmentByTag("approval_filters_dialog")
                    if (dialog == null || !dialog.isAdded) {
                        val tag = approvalsFragment.getString(R.string.pending_approvals_filter_tag)
                        val selectedFilterPosition =
                            if (approvalsFragment.findFilterPosition(approvalsFragment.selectedFilter) != -1) {
                                approvalsFragment.findFilterPosition(approvalsFragment.selectedFilter)
                            } else 0
                        // "pending_approval_filter" is the request key that
                        // ApprovalFilterChangeHandler checks before it applies the chosen
                        // position.
                        FilterChooserBottomSheet.newInstance(tag, selectedFilterPosition,
                            "pending_approval_filter", false
                        ).show(approvalsFragment.childFragmentManager, "approval_filters_dialog")
                    }
                }
            }
        }
    }
}
