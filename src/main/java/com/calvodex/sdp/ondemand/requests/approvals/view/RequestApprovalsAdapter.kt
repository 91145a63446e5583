/*
 * Renders the approvals of one request as rows built from ListItemChangeApprovalBinding and
 * reports row taps to an ApprovalListener. The list is submitted from outside and diffed by
 * approval id. The only state the adapter keeps is isLoadingMore, which the screen sets through
 * updateLoadingState. Binding the last row calls RequestApprovalsViewModel.fetchMoreApprovals.
 * That call declines on its own while a page is loading or when the server reported no more rows,
 * so a page is requested only when both guards pass.
 */
package com.calvodex.sdp.ondemand.requests.approvals.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.databinding.ListItemChangeApprovalBinding
import com.calvodex.sdp.ondemand.requests.approvals.viewmodel.RequestApprovalsViewModel
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.formatPhotoUrl
import com.calvodex.sdp.ondemand.utils.orDefault

/**
 * One row per approval of the request. Actions are offered only on pending approvals of a request
 * that is still open; reaching the last row asks the view model for the next page.
 */
class RequestApprovalsAdapter(
    private val requestStatus: String?,
    private val isServiceRequest: Boolean,
    private val listener: ApprovalListener,
    private val viewModel: RequestApprovalsViewModel
) : ListAdapter<ApprovalListResponse.Approval, RequestApprovalsAdapter.ViewHolder>(diffCallback) {

    /**
     * Each callback receives the approval of the row that was bound. The adapter only decides
     * which action icons are visible, not what the actions do.
     */
    interface ApprovalListener {
        fun onDelegateClicked(approval: ApprovalListResponse.Approval)
        fun onCommentsClicked(approval: ApprovalListResponse.Approval)
        fun onApproverDetailsClicked(requestApproval: ApprovalListResponse.Approval)
        fun onTakeActionClicked(requestApproval: ApprovalListResponse.Approval)
    }

    class ViewHolder(val binding: ListItemChangeApprovalBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Only updateLoadingState changes this flag, so it stays true until the screen clears it.
     */
    private var isLoadingMore = false

    /** True while a further page is loading, so the last row does not ask for it again. */
    fun updateLoadingState(isLoadingMore: Boolean) {
        this.isLoadingMore = isLoadingMore
    }

    /**
     * A null status counts as open. The match is exact: "Canceled" and "Cancelled" both close the
     * request and hide the actions, but a lower-case "closed" would still count as open.
     */
    private val isRequestOpen: Boolean
        get() = requestStatus == null ||
                requestStatus !in listOf("Closed", "Resolved", "Canceled", "Cancelled")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemChangeApprovalBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val approval = getItem(position) ?: return
        val context = holder.binding.root.context
        SdpImageLoader.loadImage(
            formatPhotoUrl(approval.approver.photoUrl),
            holder.binding.ivApprovalProfilePhoto,
            placeHolder = R.drawable.sdp_ic_action_person
        )
        holder.binding.tvName.text = approval.approver.name
        holder.binding.tvEmail.text = approval.approver.emailId ?: context.getString(R.string.no_email)
        holder.binding.tvStatus.text = approval.status.name.orDefault(context.getString(R.string.unknown))
        // A pending approval shows when it was sent, and any other status shows when it was acted
        // on, with "-" given as the fallback for a missing date.
        holder.binding.tvDateStatus.text =
            if (approval.status.name == "Pending Approval") approval.sentOn?.displayValue.orDefault("-")
            else approval.actionTakenOn?.displayValue.orDefault("-")
        // A delegated approval shows who it was first sent to.
        holder.binding.tvDelegation.visibility = if (approval.originalApprover != null) View.VISIBLE else View.GONE
        holder.binding.tvDelegation.text = approval.originalApprover?.name

        // Rows are recycled, so every action icon's visibility is set again on each bind rather
        // than left over from the last approval shown. The revoke icon is hidden in every row.
        val isPending = approval.status.name == "Pending Approval" && isRequestOpen
        holder.binding.ivTakeAction.visibility = if (isPending) View.VISIBLE else View.GONE
        holder.binding.ivDelegateApproval.visibility = if (isPending) View.VISIBLE else View.GONE
        holder.binding.ivNeedMoreInfo.visibility = if (isPending) View.VISIBLE else View.GONE
        holder.binding.ivRevokeDelegation.visibility = View.GONE
        holder.binding.tvNoActionRequired.visibility = if (isPending) View.GONE else View.VISIBLE
        // The separator sits only between rows: with three approvals, positions 0 and 1 show it
        // and position 2 hides it.
        holder.binding.approvalSeparator.visibility = if (position != itemCount - 1) View.VISIBLE else View.GONE

        // Listeners are replaced on each bind, so a recycled row reports the approval it now
        // shows.
        holder.binding.ivTakeAction.setOnClickListener { listener.onTakeActionClicked(approval) }
        holder.binding.ivDelegateApproval.setOnClickListener { listener.onDelegateClicked(approval) }
        holder.binding.ivNeedMoreInfo.setOnClickListener { listener.onCommentsClicked(approval) }
        holder.binding.root.setOnClickListener { listener.onApproverDetailsClicked(approval) }

        // The last row asks for the next page unless one is already loading.
        if (position == itemCount - 1 && !isLoadingMore) {
            viewModel.fetchMoreApprovals()
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ApprovalListResponse.Approval>() {
            override fun areItemsTheSame(
                oldItem: ApprovalListResponse.Approval,
                newItem: ApprovalListResponse.Approval
            ): Boolean = oldItem.id == newItem.id

            // Equality of the whole approval decides whether a row with the same id is rebound, so
            // a change in any field redraws that row.
            override fun areContentsTheSame(
                oldItem: ApprovalListResponse.Approval,
                newItem: ApprovalListResponse.Approval
            ): Boolean = oldItem == newItem
        }
    }
}
