package com.calvodex.sdp.ondemand.approval.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse

/**
 * Identity is the id alone, so an approval whose fields change keeps its row and is rebound rather
 * than removed and reinserted.
 */
val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ApprovalListResponse.Approval>() {

    override fun areItemsTheSame(
        oldItem: ApprovalListResponse.Approval,
        newItem: ApprovalListResponse.Approval
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: ApprovalListResponse.Approval,
        newItem: ApprovalListResponse.Approval
    ): Boolean {
        // Relies on data-class equality of Approval; any changed field triggers a rebind.
        return oldItem == newItem
    }
}
