/*
 * Creates objects on demand from `source`, chosen by `kind`. Kinds 0 to 2 need a
 * `CustomerChooserActivity`: the customer adapter, the footer adapter, and a next-page fetch. Any
 * other kind needs a `CustomerViewModel` and builds an API service for its app delegate's domain
 * URL.
 */
package com.calvodex.sdp.ondemand.msp

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class CustomerChooserProvider(
    val source: Any,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val activity = source as CustomerChooserActivity
            CustomerListAdapter(
                AppDelegate.getInstance().customerId ?: CustomerSeeder.defaultCustomer.id,
                activity::onCustomerSelected,
            )
        }

        1 -> {
            val activity = source as CustomerChooserActivity
            // Footer retry loads the next page of customers
            RecyclerViewFooterAdapter(false) { CustomerChooserProvider(activity, 2).invoke() }
        }

        // Asks for the next batch under the current query, with a page index of shown customers
        // plus one (for example, 20 shown gives 21).
        2 -> {
            val activity = source as CustomerChooserActivity
            val searchString = activity.binding.searchView.query
            activity.viewModel.fetchCustomers(
                searchString = searchString,
                pageIndex = activity.customerAdapter.itemCount + 1,
                fromLoadMore = true,
            )
            Unit
        }

        else -> {
            // Passing an activity here, or a view model to kinds 0 to 2, fails the cast.
            val viewModel = source as CustomerViewModel
            val appDelegate = viewModel.appDelegate
            ApiService.create2(appDelegate.domainUrl)
        }
    }
}
