/*
 * Handles clicks on the approval details screen, choosing behaviour from the integer action fixed
 * at construction. Action 0 acts on the approval or opens the delegation dialog, actions 1 to 4
 * open the attachments screen for the approval's module, and any other value navigates back. Every
 * branch except the last reads the approval from the host activity, so it must be loaded before a
 * click arrives.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity

class ApprovalDetailsClickListener(private val activity: ApprovalDetailsActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // Take action on the approval, or delegate it
            0 -> {
                // When delegation can be revoked, the confirmation dialog is shown with no tag and
                // a null argument, so unlike the action sheet below, repeated taps are not
                // de-duplicated.
                if (activity.approvalViewModel.showRevokeDelegation) {
                    val approvalData = activity.approvalDetails

                    // Posts null to approverEvent before the dialog opens, so its observers see a
                    // cleared value.
                    activity.approvalViewModel.approverEvent.postValue(null)

                    DelegateApprovalConfirmationDialogFragment.newInstance(
                        approvalData.approvalType, approvalData.moduleId, approvalData.approvalLevelId, approvalData.approvalId, null, false
                    ).show(activity.supportFragmentManager, null)
                } else {
                    val takeActionBottomSheet = activity.supportFragmentManager.findFragmentByTag("approval_action_sheet")

                    // A new sheet is shown only when no fragment carries the tag or the tagged one
                    // is not attached, so a quick double tap does not stack two sheets.
                    if (takeActionBottomSheet == null || takeActionBottomSheet.isAdded.not()) {
                        val approver = activity.approvalDetails

                        ApprovalTakeActionBottomSheet.newInstance(
                            approver.approvalType, approver.moduleId, approver.approvalLevelId, approver.approvalId, approver.isCommentsRequired
                        ).show(activity.supportFragmentManager, "approval_action_sheet")
                    }
                }
            }
            1 -> {
                // Each attachment branch passes the module id under a module-specific key plus an
                // AttachmentFrom ordinal; ordinals follow declaration order, so reordering that
                // enum changes what the attachments screen receives.
                Intent(activity, AttachmentsActivity::class.java).apply {
                    putExtra("release_id", activity.approvalDetails.moduleId)
                    putExtra("attachment_from", AttachmentFrom.RELEASE.ordinal)

                    // Launching through the activity's result launcher delivers the attachments
                    // screen's result to that launcher's callback in the activity.
                    activity.resultLauncher.launch(this)
                }
            }
            2 -> {
                Intent(activity, AttachmentsActivity::class.java).apply {
                    putExtra("change_id", activity.approvalDetails.moduleId)
                    putExtra("attachment_from", AttachmentFrom.CHANGE.ordinal)

                    activity.resultLauncher.launch(this)
                }
            }
            3 -> {
                Intent(activity, AttachmentsActivity::class.java).apply {
                    putExtra("purchase_order_id", activity.approvalDetails.moduleId)
                    putExtra("attachment_from", AttachmentFrom.PURCHASE_ORDER.ordinal)

                    activity.resultLauncher.launch(this)
                }
            }
            4 -> {
                Intent(activity, AttachmentsActivity::class.java).apply {
                    putExtra("request_id", activity.approvalDetails.moduleId)
                    putExtra("attachment_from", AttachmentFrom.REQUEST.ordinal)

                    activity.resultLauncher.launch(this)
                }
            }
            else -> activity.onBackPressedDispatcher.onBackPressed()
        }
    }

}
