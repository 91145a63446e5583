package com.calvodex.sdp.ondemand.requests.approvals.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.calvodex.sdp.ondemand.approval.view.ApprovalTakeActionBottomSheet
import com.calvodex.sdp.ondemand.approval.view.DelegateApprovalConfirmationDialogFragment
import com.calvodex.sdp.ondemand.approval.view.SelectUserForApprovalDelegationBottomSheet
import com.calvodex.sdp.ondemand.approval.view.SubmitForApprovalBottomSheet

/**
 * Wires the approval dialogs to the request approvals screen each time one attaches, so dialogs
 * restored after a configuration change report to the new activity.
 */
class RequestApprovalsFragmentAttachListener(
    private val activity: RequestApprovalsActivity
) : FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when (fragment) {
            // A completed approve/deny changes the approval's status, so the list is fetched again.
            is ApprovalTakeActionBottomSheet -> fragment.onActionComplete = { activity.onRefresh() }
            // So does a submit for approval, which adds a level to the list.
            is SubmitForApprovalBottomSheet -> fragment.onSubmitted = { activity.onRefresh() }
            is SelectUserForApprovalDelegationBottomSheet -> fragment.confirmationDialog = activity
            is DelegateApprovalConfirmationDialogFragment -> fragment.approvalUiUpdater = activity
        }
    }
}
