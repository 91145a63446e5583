/*
 * Reports a menu click on one child checklist item to the owning view holder's callback, passing
 * the item's checklist id, its id and its enabled flag, and always consumes the click.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse

class ChildItemMenuClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val items: RequestChecklistDetailsResponse.Checklist.ChecklistItems,
    private val mode: Int
) :
    MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // mode selects the kind of view holder the menu belongs to
        when (mode) {
            // Mode 0 expects a decision box holder, 1 a radio button holder and any other value a
            // single line holder; a holder of another type throws ClassCastException.
            0 -> {
                val adapter =
                    holder as RequestChecklistChildAdapter.DecisionBoxViewHolder
                adapter.callback.onItemChecked(
                    items.checklist.id,
                    items.id, items.isEnabled
                )
            }
            1 -> {
                val adapter =
                    holder as RequestChecklistChildAdapter.RadioButtonViewHolder
                adapter.callback.onItemChecked(
                    items.checklist.id,
                    items.id, items.isEnabled
                )
            }
            else -> {
                val adapter =
                    holder as RequestChecklistChildAdapter.SingleLineViewHolder
                adapter.callback.onItemChecked(
                    items.checklist.id,
                    items.id, items.isEnabled
                )
            }
        }
        // Returning true marks the click as handled.
        return true
    }
}
