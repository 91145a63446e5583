package com.calvodex.sdp.ondemand.filters.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.filters.adapter.EditFavoritesAdapter
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel

/**
 * Helper class to enable reordering favorite filters by dragging.
 */
class FavoriteItemTouchCallback(
    private val fragment: EditFavoritesDialogFragment
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.DOWN or ItemTouchHelper.UP, 0) {

    /**
     * Lets clearView push the order to the view model once, when the drag ends, rather than on
     * every swap.
     */
    private var orderChanged = false

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // only favorite items can be dragged
        return if (viewHolder is EditFavoritesAdapter.FavoriteItemViewHolder) {
            super.getMovementFlags(recyclerView, viewHolder)
        } else {
            // Zero flags disable both drag and swipe for any other row type.
            0
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.adapter as EditFavoritesAdapter
        val list = adapter.currentList.toMutableList()
        // Each onMove call moves the dragged item to the target position, shifting the rows between;
        // submitList diffs the new list and animates the move.
        list.add(target.bindingAdapterPosition, list.removeAt(viewHolder.bindingAdapterPosition))
        adapter.submitList(list)
        orderChanged = true
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.alpha = 0.8f
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Alpha is restored whenever the drag ends, whether or not the order changed.
        viewHolder.itemView.alpha = 1.0f
        if (orderChanged) {
            // The cast assumes the adapter holds only favorite items at this point.
            fragment.viewModel.loadFavorites(fragment.adapter.currentList as List<FilterUiModel.SDPFilterItem>)
            orderChanged = false
        }
    }
}
