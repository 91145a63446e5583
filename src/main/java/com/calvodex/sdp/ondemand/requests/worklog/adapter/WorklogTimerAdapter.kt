/*
 * Shows running work log timers in a ListAdapter, with each row counting up from its timer's start
 * time. Each holder owns at most one WorklogTimerCountUpTimer, which writes to that row's views.
 * Binding a row pauses the holder's old timer before starting a new one. Recycling a row pauses
 * it, so a reused holder does not keep updating views for an item it no longer shows. The diff
 * rules come from timerDiffCallback unless the caller supplies its own callback.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemWorklogTimerBinding
import com.calvodex.sdp.ondemand.requests.details.RequestTimersResponse
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.orDefault
import com.calvodex.sdp.ondemand.utils.toNonNullString

class WorklogTimerAdapter @JvmOverloads constructor(callback: DiffUtil.ItemCallback<RequestTimersResponse.WorklogTimer> = timerDiffCallback) :
    ListAdapter<RequestTimersResponse.WorklogTimer, WorklogTimerAdapter.WorklogTimerViewHolder>(callback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WorklogTimerViewHolder(
        ListItemWorklogTimerBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: WorklogTimerViewHolder, position: Int) {
        val timer = getItem(position)
        with(holder) {
            SdpImageLoader.loadImage(
                timer.owner.photoUrl.toNonNullString(),
                binding.ivName,
                true,
                R.drawable.ic_unknown_avatar
            )
            binding.nameText.text = timer.owner.name
            binding.commentText.text = timer.comment.orDefault(itemView.context.getString(R.string.no_comments))
            // The start time is read as milliseconds and handed to the count-up timer as its
            // starting point.
            val startTimeMillis = timer.startTime.value.toLong()
            // The row's previous timer stops before the new one starts, so one timer writes to it.
            countUpTimer?.pause()
            countUpTimer = WorklogTimerCountUpTimer(binding, this, startTimeMillis).apply { resume() }
            with (binding) {
                ivName.contentDescription =
                    itemView.context.getString(R.string.cd_load_avatar_prefix, timer.owner.name)
                nameText.contentDescription =
                    itemView.context.getString(R.string.cd_recipient_name, timer.owner.name)
                // A null comment gets the plain "no comments" description rather than the
                // comment-prefixed one.
                commentText.contentDescription =
                    if (timer.comment == null) itemView.context.getString(R.string.no_comments)
                    else itemView.context.getString(R.string.cd_comment, timer.comment)
            }
        }
    }

    /**
     * This pauses the timer but keeps it on the holder, so the next bind can still pause it before
     * replacing it.
     */
    override fun onViewRecycled(holder: WorklogTimerViewHolder) {
        holder.countUpTimer?.pause()
    }

    inner class WorklogTimerViewHolder(val binding: ListItemWorklogTimerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * This stays null until the holder's first bind. It is replaced on every bind after that.
         */
        var countUpTimer: WorklogTimerCountUpTimer? = null
    }
}

/**
 * areItemsTheSame uses full equality, while areContentsTheSame compares only the id.
 */
private val timerDiffCallback = object : DiffUtil.ItemCallback<RequestTimersResponse.WorklogTimer>() {
    override fun areItemsTheSame(
        oldItem: RequestTimersResponse.WorklogTimer,
        newItem: RequestTimersResponse.WorklogTimer
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: RequestTimersResponse.WorklogTimer,
        newItem: RequestTimersResponse.WorklogTimer
    ): Boolean {
        return oldItem.id == newItem.id
    }
}
