/*
 * Tells the ListAdapter that two wrappers are the same row when their checklistIds match, and that
 * a matched row needs rebinding only when the wrappers are not equal.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper

val diffCallback = object : DiffUtil.ItemCallback<ChecklistWrapper>() {
    override fun areContentsTheSame(
        oldItem: ChecklistWrapper,
        newItem: ChecklistWrapper
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: ChecklistWrapper,
        newItem: ChecklistWrapper
    ): Boolean {
        return oldItem.checklistId == newItem.checklistId
    }
}
