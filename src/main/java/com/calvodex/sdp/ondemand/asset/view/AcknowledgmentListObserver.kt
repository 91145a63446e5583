/*
 * Forwards one-argument callbacks into an AssetAcknowledgmentListActivity, with the action code
 * fixed at construction choosing the branch. Each branch casts data to the type it expects: String
 * for 0, a list for 1, MessageReporter for 2, and a nullable customer for any other code. An
 * instance must therefore only receive values of its branch's type.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.utils.MessageReporter

class AcknowledgmentListObserver(val activity: AssetAcknowledgmentListActivity, val action: Int) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (action) {
            0 -> {
                val query = data as String
                // Reacts only when the query differs from the current search, so a repeated value
                // starts no second search.
                if (activity.viewModel.searchText != query) {
                    // The refresh spinner is shown only while the flipper shows child 0; other
                    // children get no spinner.
                    if (activity.binding!!.viewFlipper.displayedChild == 0)
                        activity.binding!!.swipeRefreshLayout.isRefreshing = true
                    activity.viewModel.updateSearch(query)
                }
            }
            1 -> {
                val list = data as List<AcknowledgmentModel>
                // ScrollToTopRunnable is passed as the commit callback, so it runs after the
                // adapter has applied the new list.
                activity.acknowledgmentAdapter.value.submitList(
                    list, ScrollToTopRunnable(activity)
                )
            }
            2 -> {
                (data as MessageReporter).report(activity)
            }
            3 -> {
                activity.selectionTracker.clearSelection()
            }
            4 -> {
                activity.reloadAcknowledgments()
            }
            else -> {
                // Every code outside 0 to 4, negative ones included, lands here. Page 1 is
                // reloaded only when the customer differs from the one already selected, but
                // setCustomer runs in every case.
                val customer = data as CustomersListResponse.Customer?
                if (!activity.binding!!.customerPicker.isCustomerSelected(customer?.id) ) {
                    activity.viewModel.loadPage(1, false)
                }
                activity.binding!!.customerPicker.setCustomer(customer)
            }
        }
    }
}
