/*
 * Reacts to the outcome of an approval action, with mode choosing both the event type and the
 * dialog it works on. Mode 0 treats the event as a MessageReporter and reports it against the
 * take-action bottom sheet's context. Any other mode treats the event as the approver entry from a
 * delegation change. It shows a toast picked from the confirmation dialog's flags, then passes the
 * row details to the dialog's approvalUiUpdater. A mismatched mode, event and dialog fails at the
 * casts with a ClassCastException, and both branches return Unit.
 */
package com.calvodex.sdp.ondemand.approval.view

import androidx.fragment.app.DialogFragment
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.utils.MessageReporter

class ApprovalActionResultHandler(val dialog: DialogFragment, val mode: Int) : (Any?) -> Any {

    override fun invoke(event: Any?): Any {
        return when (mode) {
            0 -> {
                event as MessageReporter
                val sheet = dialog as ApprovalTakeActionBottomSheet
                event.report(sheet.requireContext())
                Unit
            }
            else -> {
                val routingEntry = event as ApprovalListResponse.Approval.Approver
                val confirmationDialog = dialog as DelegateApprovalConfirmationDialogFragment
                // Removal is checked before the delegate, so a removal always shows the removal
                // message, even if a delegate is still selected.
                if (confirmationDialog.isRemoveDelegation) {
                    confirmationDialog.showToast(confirmationDialog.getString(R.string.request_delegate_removed_toast_message))
                } else {
                    // With a delegate chosen, the toast names them; with none, the generic
                    // delegated message is shown instead.
                    confirmationDialog.selectedDelegate?.let {
                        confirmationDialog.showToast(
                            confirmationDialog.getString(
                                R.string.request_delegated_to_toast_message,
                                it.name
                            )
                        )
                    }
                        ?: confirmationDialog.showToast(confirmationDialog.getString(R.string.request_delegated_toast_message))
                }
                // The caller gets the delegation flag, original approver and whether the approval
                // was hidden, so it can update or drop just that row.
                confirmationDialog.approvalUiUpdater?.updateApprovalUi(
                    confirmationDialog.approvalId, confirmationDialog.approvalViewModel.isDelegated, routingEntry,
                    confirmationDialog.approvalViewModel.originalApprover,
                    confirmationDialog.approvalViewModel.isDelegationUpdating
                )
                Unit
            }
        }
    }
}
