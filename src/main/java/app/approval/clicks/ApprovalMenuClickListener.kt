/*
 * Routes a tap on an approval's menu to an approval dialog chosen by the action code fixed at
 * construction. Each dialog is shown in the childFragmentManager of adapter.listener, built from
 * this approval's fields. Codes 0, 1 and 2 each have their own dialog, and every other code goes
 * to the need-info reply sheet.
 */
package app.approval.clicks

import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.approval.adapter.ApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.model.BaseApproval
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.approval.view.ApprovalCommentsBottomSheet
import com.calvodex.sdp.ondemand.approval.view.DelegateApprovalConfirmationDialogFragment
import com.calvodex.sdp.ondemand.approval.view.SelectUserForApprovalDelegationBottomSheet
import com.calvodex.sdp.ondemand.utils.valueOrDefault

/**
 * One listener serves one approval and one action code. The code is not range-checked, so any
 * unexpected value falls into the else branch.
 */
class ApprovalMenuClickListener(
    private val adapter : ApprovalListAdapter,
    private val approval: BaseApproval,
    private val action: Int,
) : View.OnClickListener{

    override fun onClick(v: View?) {
        // Inside apply, unqualified names such as childFragmentManager, approvalType, moduleId,
        // allowAll, viewModel and approvalFrom resolve against adapter.listener.
        adapter.listener.apply {
            when (action) {
                // Code 0 opens the comments sheet only for the status names "Approved" and
                // "Denied". For any other status the tap does nothing.
                0 -> when(approval.status.name){
                    "Approved", "Denied" -> {
                        // The tag lookup stops a second comments sheet from opening while one with
                        // this tag is already added, such as after a quick double tap.
                        childFragmentManager.findFragmentByTag("approval_comments_dialog").let { fragment ->
                            if (fragment == null || !fragment.isAdded) {
                                val name = approval.approver.name
                                val emailId = approval.approver.emailId
                                val photoUrl = approval.approver.photoUrl
                                val approvalDetails = approval.actionTakenOn?.displayValue.valueOrDefault("-")
                                val comments = approval.comments.valueOrDefault("")
                                // Only "Approved" gives true, so a "Denied" approval sends false.
                                val approvalActionType = approval.status.name == "Approved"
                                ApprovalCommentsBottomSheet().apply {
                                    arguments = bundleOf(
                                        "requesterName" to name,
                                        "requesterEmailId" to emailId,
                                        "photoUrl" to photoUrl,
                                        "approvalDetails" to approvalDetails,
                                        "approvalComments" to comments,
                                        "approvalActionType" to approvalActionType
                                    )
                                }.show(childFragmentManager , "approval_comments_dialog")

                            }
                        }
                    }
                    else -> null
                }
                // Code 1 opens the delegation user picker, passing the selfDelegation flag from
                // the listener's viewModel.
                1 -> SelectUserForApprovalDelegationBottomSheet.newInstance(
                    approvalType,
                    moduleId,
                    allowAll,
                    viewModel.selfDelegation,
                    approval.approvalLevel.id,
                    approval.id,
                    moduleDisplayId
                ).show(childFragmentManager, null)
                // Code 2 opens the delegation confirmation with the final flag false, the same
                // call PendingApprovalActionClickListener makes for its code 1.
                2 -> DelegateApprovalConfirmationDialogFragment.newInstance(
                    approvalType, moduleId, approval.approvalLevel.id, approval.id, null, false
                ).show(childFragmentManager, null)
                else -> if (viewModel.needInfoId != null) {
                    // Other codes need viewModel.needInfoId, and nothing opens when it is null.
                    // The same tag check as in code 0 stops a duplicate reply sheet.
                    childFragmentManager.findFragmentByTag("add_comment_for_need_info_dialog").let { fragment ->
                        if (fragment == null || !fragment.isAdded) {
                            AddApprovalCommentReplyBottomSheetFragment.newInstance(
                                approvalFrom,
                                moduleId,
                                approval.approvalLevel.id,
                                approval.id,
                                null,
                                viewModel.needInfoId!!
                            ).show(childFragmentManager, "add_comment_for_need_info_dialog")
                        }
                    }
                }
            }
        }
    }
}
