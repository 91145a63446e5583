/*
 * Turns the confirm tap into exactly one view-model call keyed by the dialog's approval type,
 * module, level and approval ids. The removal flag is checked first, then the selected delegate,
 * and with no delegate the delegation is revoked. The same flags pick the toast in
 * ApprovalActionResultHandler. This branch does not dismiss the dialog.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.view.View

// Mode 0 closes the dialog; any other mode removes, sets or revokes the delegation.
class DelegateApprovalClickListener(val dialog: DelegateApprovalConfirmationDialogFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> dialog.dismiss()
            else -> {
                if (dialog.isRemoveDelegation) {
                    dialog.approvalViewModel.removeApprovalDelegation(
                        dialog.approvalType, dialog.moduleId, dialog.approvalLevelId, dialog.approvalId
                    )
                } else {
                    dialog.selectedDelegate?.let {
                        dialog.approvalViewModel.approvalDelegation(
                            dialog.approvalType, dialog.moduleId, dialog.approvalLevelId, dialog.approvalId,
                            it.id
                        )
                    }
                        ?: dialog.approvalViewModel.revokeApprovalDelegation(
                            dialog.approvalType, dialog.moduleId, dialog.approvalLevelId, dialog.approvalId
                        )
                }
            }
        }
    }
}
