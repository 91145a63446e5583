/*
 * Receives events for the solutions list screen by type: 0 search text, 1 a new list, 2 a message
 * to show, and any other value a picked customer. The fragment's searchQuery is the state the
 * branches share.
 */
package com.calvodex.sdp.ondemand.solution.view

import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.requests.templates.view.PostedUiTask
import com.calvodex.sdp.ondemand.utils.MessageReporter

class SolutionFragmentCallback(
    val fragment: SolutionFragment,
    val type: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (type) {
            // Search text changed
            0 -> {
                val searchString = p1 as String
                // Skips only the case where old and new query are both blank, so clearing a
                // non-blank query still emits an empty string.
                if (fragment.searchQuery.isNotBlank() || searchString.isNotBlank()) {
                    fragment.searchQuery = searchString
                    fragment.viewModel.searchSubject.onNext(fragment.searchQuery)
                }
            }

            // New solutions list for the adapter
            1 -> {
                // Element type is taken from the adapter
                @Suppress("UNCHECKED_CAST")
                val solutionsList = p1 as List<Nothing>?
                fragment.solutionAdapter.submitList(solutionsList, PostedUiTask(fragment, 4))
            }

            2 -> {
                val messageReporter = p1 as MessageReporter
                messageReporter.report(fragment.requireContext())
            }

            // Customer picked: reloads the list when the selection changed
            else -> {
                val customer = p1 as CustomersListResponse.Customer?
                if (fragment.binding!!.mspCustomerView.isDifferentCustomer(customer?.id)) {
                    // Child 0 of the flipper is the plain list, so page 1 is reloaded with the
                    // current query; otherwise the search is re-emitted only if the query is
                    // valid.
                    if (fragment.binding!!.viewFlipper.displayedChild == 0) {
                        fragment.viewModel.getSolutionList(fragment.searchQuery, 1, false)
                    } else {
                        if (fragment.viewModel.isValidSearch(fragment.searchQuery))
                            fragment.viewModel.searchSubject.onNext(fragment.searchQuery)
                    }
                }
                // Binding comes after the comparison, so isDifferentCustomer compares against the
                // previously bound customer.
                fragment.binding!!.mspCustomerView.bindCustomer(customer)
            }
        }
    }
}
