/*
 * Connects the base scroll listener to the customer chooser. It reads page and loading state from
 * the fragment's view model, and at the list's end it requests the next page with the current
 * search text.
 */
package com.calvodex.sdp.ondemand.msp

import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener

class CustomerPaginationScrollListener(linearLayoutManager: LinearLayoutManager, private val customerChooserBottomSheetFragment: CustomerChooserBottomSheetFragment) :
    PaginationScrollListener(linearLayoutManager) {

    override fun hasMorePages(): Boolean {
        return customerChooserBottomSheetFragment.viewModel.hasNextPage
    }

    override fun isLoading(): Boolean {
        return customerChooserBottomSheetFragment.viewModel.isApiRunning()
    }

    override fun loadNextPage() {
        val searchValue = customerChooserBottomSheetFragment.binding!!.searchView.query
        // Counts only customer rows, not the footer, and is one-based: with 20 customers shown,
        // the next request starts at 21.
        val startIndex = customerChooserBottomSheetFragment.customerAdapter.itemCount + 1

        customerChooserBottomSheetFragment.viewModel.getCustomerList(
            searchValue = searchValue,
            startIndex = startIndex,
            isPaging = true
        )
    }

}
