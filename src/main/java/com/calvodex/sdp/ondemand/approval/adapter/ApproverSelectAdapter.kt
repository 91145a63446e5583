/*
 * Lists delegation candidates and reports the tapped one to the bottom sheet given at
 * construction. ListAdapter diffs submitted lists through an AsyncDifferConfig built from
 * Diff_Callback. Each bind shows the name and email, adds a VIP label only when the approver is
 * VIP and the current user is a technician, and sets a click listener carrying that row's
 * approver. The listener reaches that click handler through each view holder, which receives it at
 * creation.
 */
package com.calvodex.sdp.ondemand.approval.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.view.SelectUserForApprovalDelegationBottomSheet
import com.calvodex.sdp.ondemand.databinding.ListItemApproverSelectionBinding
import com.calvodex.sdp.ondemand.utils.PermissionHandler

class ApproverSelectAdapter(
    private val listItemClickListener: SelectUserForApprovalDelegationBottomSheet
) : ListAdapter<DelegateApproverListResponse.Approver, ApproverSelectAdapter.ApproverSelectViewHolder>(
    AsyncDifferConfig.Builder(Diff_Callback).build()
) {
    class ApproverSelectViewHolder(
        val binding: ListItemApproverSelectionBinding,
        val listItemClickListener: SelectUserForApprovalDelegationBottomSheet
    ) : RecyclerView.ViewHolder(binding.root)

    interface ApproverSelectListener {
        fun onApproverSelected(approver: DelegateApproverListResponse.Approver)
    }

    override fun onBindViewHolder(holder: ApproverSelectViewHolder, position: Int) {
        val itemData = getItem(position)
        val isTechUserAe = PermissionHandler.isTechnicianUser
        // The VIP icon needs both checks; the else branch clears the start drawable so a recycled
        // row from a VIP approver loses it.
        if (isTechUserAe && itemData.isVipUser) {
            holder.binding.approverName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.sdp_ic_vip_label, 0, 0, 0
            )
        } else {
            holder.binding.approverName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, 0, 0
            )
        }
        holder.binding.approverName.text = itemData.name
        holder.binding.approverEmail.text = itemData.emailId

        // Replaced on every bind, so the callback receives the approver now shown in this row.
        holder.itemView.setOnClickListener {
            holder.listItemClickListener.onApproverSelected(itemData)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ApproverSelectViewHolder {
        val binding = ListItemApproverSelectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ApproverSelectViewHolder(binding, listItemClickListener)
    }
}

/**
 * Identity and contents are both whole-object equality, so an approver with any changed field
 * counts as a different item: DiffUtil removes the old row and inserts a new one instead of
 * rebinding it in place.
 */
private val Diff_Callback =
    object : DiffUtil.ItemCallback<DelegateApproverListResponse.Approver>() {
        override fun areContentsTheSame(
            oldItem: DelegateApproverListResponse.Approver,
            newItem: DelegateApproverListResponse.Approver
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: DelegateApproverListResponse.Approver,
            newItem: DelegateApproverListResponse.Approver
        ): Boolean {
            return oldItem == newItem
        }
    }
