/*
 * Tells ListAdapter how to match request rows between the old and new lists.
 */
package com.calvodex.sdp.ondemand.change.detail

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

val diffCallback: DiffUtil.ItemCallback<RequestListResponse.Request> = object : DiffUtil.ItemCallback<RequestListResponse.Request>() {
    // Rows are the same item only when the Request objects compare equal with ==.
    override fun areItemsTheSame(oldItem: RequestListResponse.Request, newItem: RequestListResponse.Request): Boolean {
        return oldItem == newItem
    }

    // Contents count as unchanged whenever the ids match.
    override fun areContentsTheSame(oldItem: RequestListResponse.Request, newItem: RequestListResponse.Request): Boolean {
        return oldItem.id == newItem.id
    }
}
