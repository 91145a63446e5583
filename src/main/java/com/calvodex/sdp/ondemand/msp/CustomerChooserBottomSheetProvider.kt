/*
 * Builds, by `kind`, what the bottom sheet needs lazily. Kind 0 is the customer adapter, marking
 * the current customer or the seeded default when none is set. Kind 1 is the footer adapter. Any
 * other kind requests more customers.
 */
package com.calvodex.sdp.ondemand.msp

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class CustomerChooserBottomSheetProvider(
    val fragment: CustomerChooserBottomSheetFragment,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> CustomerListAdapter(
            AppDelegate.getInstance().customerId ?: CustomerSeeder.defaultCustomer.id,
            fragment::onCustomerSelected,
        )

        // Footer retry loads the next page of customers
        1 -> RecyclerViewFooterAdapter(false) { CustomerChooserBottomSheetProvider(fragment, 2).invoke() }

        else -> {
            val binding = fragment.binding
            val searchString = binding.searchView.query
            // The page index is the number of customers shown plus one, so with 20 loaded it asks
            // for 21.
            fragment.viewModel.fetchCustomers(
                searchString = searchString,
                pageIndex = fragment.customerAdapter.itemCount + 1,
                fromLoadMore = true,
            )
            // Returning Unit lets this branch still satisfy the `() -> Any` result.
            Unit
        }
    }
}
