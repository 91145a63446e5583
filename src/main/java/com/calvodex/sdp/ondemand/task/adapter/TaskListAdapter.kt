package com.calvodex.sdp.ondemand.task.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse

private val diffCallback = object : DiffUtil.ItemCallback<TaskDetailsResponse.Task>() {
    // Identity uses full equality, so an edited task counts as a different item and is removed and
    // re-inserted, not updated in place.
    override fun areItemsTheSame(
        oldItem: TaskDetailsResponse.Task,
        newItem: TaskDetailsResponse.Task
    ): Boolean = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: TaskDetailsResponse.Task,
        newItem: TaskDetailsResponse.Task
    ): Boolean = oldItem == newItem
}
