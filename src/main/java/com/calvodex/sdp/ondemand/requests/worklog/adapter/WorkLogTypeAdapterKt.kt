/*
 * Top-level DiffUtil callback used by WorkLogTypeAdapter. Worklog types are the same item when
 * their ids match and unchanged only when they are equal, so ListAdapter moves or rebinds just the
 * affected rows.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import androidx.recyclerview.widget.DiffUtil

import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse

val diffCallback = object : DiffUtil.ItemCallback<WorklogResponse.Worklog.WorklogType>() {
    override fun areItemsTheSame(
        oldItem: WorklogResponse.Worklog.WorklogType,
        newItem: WorklogResponse.Worklog.WorklogType
    ): Boolean {
        return oldItem.id==newItem.id
    }

    override fun areContentsTheSame(
        oldItem: WorklogResponse.Worklog.WorklogType,
        newItem: WorklogResponse.Worklog.WorklogType
    ): Boolean {
        return oldItem == newItem
    }
}
