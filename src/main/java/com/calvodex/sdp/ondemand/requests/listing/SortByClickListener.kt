/*
 * Handles the sort-by bottom sheet's clicks, with action choosing the role. Actions 0 and 1 toggle
 * descendingButton and applyButton so that exactly one is checked, and any other action applies
 * the choice. Applying reads the sort key from the sheet's RequestSortByAdapter and the direction
 * from descendingButton. It refetches the request list only when either differs from the view
 * model, then saves the order in AppDelegate and dismisses the sheet.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate

class SortByClickListener(
        val sheet: RequestSortByBottomSheet,
        val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {

            /**
             * Checked ascending button
             */
            0 -> {
                sheet.binding!!.apply {
                    descendingButton.isChecked = true
                    applyButton.isChecked = false
                }
            }

            /**
             * Checked descending button
             */
            1 -> {
                sheet.binding!!.apply {
                    descendingButton.isChecked = false
                    applyButton.isChecked = true
                }
            }

            /**
             * Applying the sortBy technician and parameter
             */
            else -> {
                sheet.apply {
                    val selectedSortByKey =
                            (adapter.value as RequestSortByAdapter).selectedSortBy
                    // When no key has been chosen in the adapter, the sort falls back to
                    // "display_id".
                    selectedSortBy = selectedSortByKey ?: "display_id"
                    val checkedIsAscending = binding!!.descendingButton.isChecked

                    sheet.requestFragment?.also {
                        // Applying the same key and direction again skips the refetch; when the
                        // sort does change, the refetch keeps the current search text.
                        if (sheet.selectedSortBy!! != it.requestViewModel.sortBy || checkedIsAscending != it.requestViewModel.sortAscending) {
                            it.requestViewModel.sortBy = sheet.selectedSortBy!!
                            it.requestViewModel.sortAscending = checkedIsAscending
                            it.requestViewModel.clearAndFetchRequests(
                                    0,
                                    filterId = AppDelegate.getInstance().requestFilterId,
                                    searchQuery = it.binding!!.svRequest.query
                            )
                        }
                    }

                    // Saving and dismissing run even when requestFragment is null.
                    AppDelegate.getInstance().setRequestSortOrder(
                            sortBy = sheet.selectedSortBy!!,
                            sortAscending = checkedIsAscending
                    )
                    dismiss()
                }
            }
        }
    }
}
