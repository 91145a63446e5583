/*
 * Declares two confirmation requests: revoke takes only the delegate, while delegate also takes
 * the approval type and three ids that the delegation dialog's newInstance requires.
 */
package com.calvodex.sdp.ondemand.approval.view

import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse

interface IShowConfirmationDialogBox {
    fun showRevokeConfirmation(delegate: DelegateApproverListResponse.Approver)
    fun showDelegateConfirmation(
        approver: DelegateApproverListResponse.Approver,
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String
    )
}
