/*
 * Adapts a checklist row's view holder to the selection library's item details, keying each row by
 * its checklist's id and reporting the holder's current absolute adapter position.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import androidx.recyclerview.selection.ItemDetailsLookup

class ChecklistItemDetails(
    private val holder: RequestChecklistAdapter.RequestChecklistViewHolder,
    private val adapter: RequestChecklistAdapter
) : ItemDetailsLookup.ItemDetails<String>() {
    override fun getSelectionKey(): String? {
        return (adapter.currentList[
            holder.absoluteAdapterPosition
        ]).checklistId
    }

    override fun getPosition(): Int {
        return holder.absoluteAdapterPosition
    }
}
