/*
 * Calls loadNextPage from onScrolled once the last visible row reaches the end of the list. The
 * call is guarded by the subclass's isLoading and hasMorePages and by a remembered item count, so
 * each list size asks for at most one page.
 */
package com.calvodex.sdp.ondemand.utils

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    private var previousTotalItemCount = 0
    private var previousItemCount = 0

    final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val itemCount: Int = recyclerView.adapter?.let { adapter ->
            if (adapter is ConcatAdapter) {
                // For a ConcatAdapter, only the first child adapter is counted, so rows from the
                // adapters after it don't delay the trigger.
                val requestListAdapter = adapter.adapters[0]
                if (requestListAdapter is ListAdapter<*, *>) requestListAdapter.currentList.size else requestListAdapter.itemCount
            } else adapter.itemCount
        }?:0
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // A shrunken list, as after a refresh, clears the guard so that loading can start again.
        if (previousItemCount > itemCount) previousTotalItemCount = 0
        // The last visible position plus one must reach the item count; lastVisibleItem below
        // zero means no position yet.
        if (!isLoading() && hasMorePages() && lastVisibleItem + 1 >= itemCount && lastVisibleItem >= 0 && previousTotalItemCount < itemCount) {
            loadNextPage()
            // With 20 items and row 19 visible, a page loads; further scrolling at 20 items won't
            // load again until the count grows.
            previousTotalItemCount = itemCount
        }
        previousItemCount = itemCount
    }

    abstract fun hasMorePages(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun loadNextPage()

}
