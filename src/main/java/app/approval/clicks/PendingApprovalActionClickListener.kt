/*
 * Handles taps on a pending approval's action buttons, but only when a module id is present. Code
 * 0 opens the take-action sheet, and other codes open the delegation confirmation dialog. All of
 * them are shown in the childFragmentManager of holder.clickListener.
 */
package app.approval.clicks

import android.view.View
import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter.ApprovalViewHolder
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse.Approval
import com.calvodex.sdp.ondemand.approval.view.ApprovalTakeActionBottomSheet
import com.calvodex.sdp.ondemand.approval.view.DelegateApprovalConfirmationDialogFragment

class PendingApprovalActionClickListener(
    private val contextId: String?,
    private val holder: ApprovalViewHolder,
    private val moduleOperation: String,
    private val approval: Approval,
    private val action: Int,
) : View.OnClickListener{
    override fun onClick(v: View) {
        val moduleId = contextId
        if (moduleId == null) {
            // Nothing is opened without a module id
            ApprovalViewHolder.ZERO_VALUE
            return
        }
        when (action) {
            0 -> {
                val fragment = holder.clickListener
                // The tag check keeps a second take-action sheet from stacking on a repeated tap.
                // The approval level's isCommentsRequired is passed on to the sheet.
                fragment.childFragmentManager.findFragmentByTag("approval_action_sheet").let { sheet ->
                    if (sheet == null || !sheet.isAdded) {
                        ApprovalTakeActionBottomSheet.newInstance(
                            moduleOperation,
                            moduleId,
                            approval.approvalLevel.id,
                            approval.id,
                            approval.approvalLevel.isCommentsRequired
                        )
                            .show(fragment.childFragmentManager, "approval_action_sheet")
                    }
                }
            }

            // Code 1 passes info false and every other code passes info true. These dialogs carry
            // no tag, so no duplicate check applies.
            1 -> delegateApprovalApi(holder.clickListener, info = false)
            else ->  delegateApprovalApi(holder.clickListener, info = true)
        }
    }

    private fun delegateApprovalApi(fragment: Fragment, info: Boolean) {
        // contextId is a val, so when this is called from onClick, which already returned on null,
        // this let always runs.
        contextId?.let { moduleId ->
            DelegateApprovalConfirmationDialogFragment.newInstance(
                moduleOperation, moduleId, approval.approvalLevel.id, approval.id, null, info
            ).show(fragment.childFragmentManager, null)
        }
    }
}
