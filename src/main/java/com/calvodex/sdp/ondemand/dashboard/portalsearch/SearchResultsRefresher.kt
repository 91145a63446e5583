/*
 * Runs with new search results. If the view model flags a refresh, it scrolls the result list to
 * the top and clears the flag. If the adapter holds items, the footer shows SUCCESS.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState

class SearchResultsRefresher(
    private val activity: GlobalSearchActivity
): Runnable {

    override fun run() {
        if(activity.viewModel.hasRefreshed) {
            activity.binding.rvPortal.scrollToPosition(0)
            // Clearing the flag means only the first list after a refresh jumps to the top.
            activity.viewModel.hasRefreshed = false
        }
        // With no items, the footer list is left unchanged.
        if(activity.searchAdapter.itemCount > 0){
            activity.footerAdapter.submitList(mutableListOf(PaginationNetworkState.SUCCESS))
        }
    }

}
