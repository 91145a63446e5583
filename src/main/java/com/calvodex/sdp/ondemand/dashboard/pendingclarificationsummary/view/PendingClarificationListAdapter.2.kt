package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.model.PendingClarificationSummary

val diffCallBack = object : DiffUtil.ItemCallback<PendingClarificationSummary>() {
    override fun areItemsTheSame(
        oldItem: PendingClarificationSummary,
        newItem: PendingClarificationSummary
    ): Boolean {
        // Identity here is whole-object equality, so any changed field makes DiffUtil treat the
        // row as a different item.
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: PendingClarificationSummary,
        newItem: PendingClarificationSummary
    ): Boolean {
        // Only the request id and clarification count decide whether a row needs rebinding; other
        // field changes are ignored.
        return oldItem.request.id == newItem.request.id
                && oldItem.clarificationCount == newItem.clarificationCount
    }
}
