/*
 * A zero-argument function whose providerType picks what it does or builds. Values 0 and 1 return
 * to the list page, with 1 clearing search first. Value 2 loads the next page, 3 builds the list
 * adapter, and any other value builds a retrying footer adapter.
 */
package com.calvodex.sdp.ondemand.change.listing.view

import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class ChangeListDeferredProvider(private val fragment: ChangeListFragment, private val providerType: Int) : () -> Any {
    override fun invoke(): Any {
        return when (providerType) {
            0 -> fragment.binding!!.viewFlipper.setDisplayedChild(0)
            1 -> {
                fragment.binding!!.searchView.clearSearch()
                fragment.binding!!.viewFlipper.setDisplayedChild(0)
            }
            // With 20 rows loaded, the request starts at row 21.
            2 -> fragment.loadChanges(fragment.listAdapter.value.itemCount + 1)
            3 -> ChangeListAdapter(fragment)
            else -> RecyclerViewFooterAdapter(true) { fragment.loadChanges(fragment.listAdapter.value.itemCount + 1) }
        }
    }
}
