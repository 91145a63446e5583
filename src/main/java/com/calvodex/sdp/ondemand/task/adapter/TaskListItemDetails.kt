package com.calvodex.sdp.ondemand.task.adapter

import androidx.recyclerview.selection.ItemDetailsLookup

class TaskListItemDetails(
    private val viewHolder: TaskListAdapter.TaskListViewHolder,
    private val adapter: TaskListAdapter
) :
    ItemDetailsLookup.ItemDetails<String>() {
    override fun getPosition(): Int {
        return viewHolder.bindingAdapterPosition
    }

    /**
     * Returns the task id, the same key onBindViewHolder passes to selectionTracker.isSelected, or
     * null while the row has no position (its removal or a list update not yet laid out).
     */
    override fun getSelectionKey(): String? {
        return adapter.currentList.getOrNull(viewHolder.bindingAdapterPosition)?.id
    }
}
