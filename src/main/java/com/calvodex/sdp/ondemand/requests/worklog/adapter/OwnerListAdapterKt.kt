/*
 * Top-level DiffUtil callback for the owner pager. Two owners are the same item when their ids
 * match, and they count as unchanged only when equals holds, so an edited owner gets rebound.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import androidx.recyclerview.widget.DiffUtil

import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse

val diffCallBack = object : DiffUtil.ItemCallback<WorklogResponse.Worklog.Owner>() {
    override fun areItemsTheSame(
        oldItem: WorklogResponse.Worklog.Owner,
        newItem: WorklogResponse.Worklog.Owner
    ): Boolean {
        return oldItem.id==newItem.id
    }

    override fun areContentsTheSame(
        oldItem: WorklogResponse.Worklog.Owner,
        newItem: WorklogResponse.Worklog.Owner
    ): Boolean {
        return oldItem == newItem
    }
}
