/*
 * Declares one callback that takes an approval id, two flags and approver details; the delegation
 * dialog holds an optional reference of this type.
 */
package com.calvodex.sdp.ondemand.approval.view

import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse

interface IApprovalUiUpdater {
    /**
     * The approver is required, while the original approver may be null.
     */
    fun updateApprovalUi(
        approvalId: String,
        isApprover: Boolean,
        approver: ApprovalListResponse.Approval.Approver,
        originalApprover: ApprovalListResponse.Approval.OriginalApprover?,
        isApprovedOrRejected: Boolean
    )
}
