/*
 * Binds each PendingClarificationSummary to a row with its subject, requester, id with a type
 * icon, created time and pending clarification count, plus matching accessibility descriptions. As
 * a ListAdapter it diffs submitted lists with the file-level diffCallBack. Rows are matched by
 * request id and rebound when two summaries are unequal. Each row's click goes through a
 * ClickDispatcher that gets the summary and this adapter.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.ClickDispatcher
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationSummary
import com.calvodex.sdp.ondemand.databinding.ListItemPendingClarificationRequestBinding

class PendingClarificationListAdapter(
    val listener: PendingClarificationListActivity
) : ListAdapter<PendingClarificationSummary, PendingClarificationListAdapter.RequestPendingClarificationViewHolder>(
    diffCallBack
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestPendingClarificationViewHolder {
        return RequestPendingClarificationViewHolder(
            ListItemPendingClarificationRequestBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RequestPendingClarificationViewHolder, position: Int) {
        val pendingClarificationRequest = getItem(position)!!
        holder.binding.run {
            val serviceRequest = pendingClarificationRequest.request
            subject.text = serviceRequest.subject
            // requester may be null; the safe call then sets null text, which a TextView shows as
            // empty.
            requesterName.text = serviceRequest.requester?.name
            // Service requests and other requests differ only in the start drawable and in which
            // accessibility string names the id.
            if (serviceRequest.isServiceRequest) {
                typeIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.sr_icon_full_square, 0, 0, 0
                )
            } else {
                typeIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.request_icon_full_square, 0, 0, 0
                )
            }
            typeIcon.text = serviceRequest.displayKey?.displayValue
            createdTime.text = serviceRequest.createdTime?.displayValue
            // Formatted once and used for both text and description; for example, a count of 3
            // fills the string resource with "3".
            val clarificationCount = pendingClarificationRequest.clarificationCount.toString()
            pendingCount.text = holder.itemView.context.getString(R.string.pending_clarification_count, clarificationCount)
            // Set on every bind so that a recycled row dispatches the summary it now shows, not
            // the one it held before.
            holder.itemView.setOnClickListener(
                ClickDispatcher(17, pendingClarificationRequest, this@PendingClarificationListAdapter)
            )
            // Mirrors the icon choice above so the spoken id matches the row's type.
            typeIcon.contentDescription = if (serviceRequest.isServiceRequest) {
                holder.itemView.context.getString(R.string.talkback_sr_id, serviceRequest.displayKey?.displayValue)
            } else {
                holder.itemView.context.getString(R.string.talkback_request_id, serviceRequest.displayKey?.displayValue)
            }
            subject.contentDescription = holder.itemView.context.getString(R.string.talkback_request_subject, serviceRequest.subject)
            requesterName.contentDescription = holder.itemView.context.getString(R.string.talkback_request_requester_name, serviceRequest.requester?.name)
            // Reuses the visible count string as the spoken description.
            pendingCount.contentDescription = holder.itemView.context.getString(R.string.pending_clarification_count, clarificationCount)
            createdTime.contentDescription = holder.itemView.context.getString(R.string.talkback_request_created_time, serviceRequest.createdTime?.displayValue)
        }
    }

    /**
     * Holds the inflated binding so onBindViewHolder can reach the row's views without lookups.
     */
    inner class RequestPendingClarificationViewHolder(
        val binding: ListItemPendingClarificationRequestBinding
    ) : RecyclerView.ViewHolder(binding.root)
}

/**
 * Declared at file level and passed to the adapter's constructor. Together, the two checks let an
 * edited summary with the same request id update in place instead of being removed and reinserted.
 */
val diffCallBack = object : DiffUtil.ItemCallback<PendingClarificationSummary>() {
    override fun areItemsTheSame(
        oldItem: PendingClarificationSummary,
        newItem: PendingClarificationSummary
    ): Boolean {
        // Identity here is the request id, so a changed field keeps the row as the same item.
        return oldItem.request.id == newItem.request.id
    }

    override fun areContentsTheSame(
        oldItem: PendingClarificationSummary,
        newItem: PendingClarificationSummary
    ): Boolean {
        // Whole-object equality decides whether a row needs rebinding, so any field change is seen.
        return oldItem == newItem
    }
}
