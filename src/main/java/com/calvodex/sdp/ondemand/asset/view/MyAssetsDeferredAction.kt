/*
 * Runs deferred work for the my-assets screen, chosen by action code. It loads the next page,
 * builds the adapter, or reloads from the start.
 */
package com.calvodex.sdp.ondemand.asset.view

import androidx.recyclerview.widget.ConcatAdapter

class MyAssetsDeferredAction(private val activity: MyAssetsActivity, private val action: Int) :
    () -> Any {

    override fun invoke(): Any {
        return when (action) {
            0 -> activity.run {
                // Uses the item count as the last loaded position, so with 20 items the next
                // request starts at 21.
                var pageNo = myAssetsAdapter.itemCount
                activity.viewModel.getMyAssets(startIndex = pageNo + 1, isLoadMore = true)
            }

            1 -> activity.run {
                // The footer follows the asset rows in a single adapter.
                ConcatAdapter(myAssetsAdapter, footerAdapter)
            }

            else -> activity.run {
                // Resets loading to start index 1 and replaces the list rather than appending to
                // it.
                hasResult = true
                viewModel.getMyAssets(startIndex = 1, isLoadMore = false)
            }
        }
    }
}
