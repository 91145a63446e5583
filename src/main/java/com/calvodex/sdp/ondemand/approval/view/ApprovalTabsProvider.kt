/*
 * The tab keys depend on where approvals came from. A REQUEST with properties visible and levels
 * present yields details, approval level and comments. A CHANGE yields only its approval-level
 * tab, and any other source yields an empty list.
 */
package com.calvodex.sdp.ondemand.approval.view

import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom

// Mode 0 creates the pager adapter, any other mode builds the list of tab keys.
class ApprovalTabsProvider(val activity: ApprovalLevelsListActivity, val mode: Int) : () -> Any {

    override fun invoke(): Any {
        return when (mode) {
            0 -> activity.ApprovalsFragmentPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
            else -> buildList {
                if (activity.approvalFrom == ApprovalFrom.REQUEST && activity.propertiesPageVisible) {
                    add("module_request_details")
                }

                // A request without approval levels skips the level tab but still gets the
                // comments tab.
                if (activity.approvalFrom == ApprovalFrom.REQUEST && activity.viewModel.hasApprovalLevels) {
                    add("module_request_approval_level")
                } else if (activity.approvalFrom == ApprovalFrom.CHANGE) {
                    add("module_change_approval_level")
                }
                if (activity.approvalFrom == ApprovalFrom.REQUEST) {
                    add("module_request_approval_comments")
                }
            }
        }
    }
}
