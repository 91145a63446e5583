/*
 * Routes one value per call to the customer chooser bottom sheet, and the `kind` fixed at
 * construction decides what that value is. Kind 0 sends a query string to the fragment's view
 * model. Kind 1 hands a customer list to the adapter. Every other kind turns a pagination state
 * into which of the search spinner, list, loading layout and empty-message layout are shown. Each
 * instance must only receive values of its kind's type, since the casts throw on anything else.
 */
package com.calvodex.sdp.ondemand.msp

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

class CustomerChooserBottomSheetObserver(
    val fragment: CustomerChooserBottomSheetFragment,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // A null value fails this cast, because the target type `String` is not nullable.
            0 -> fragment.viewModel.searchCustomers(value as String)

            1 -> fragment.customerAdapter.submitList(value as List<CustomersListResponse.Customer>?)

            else -> {
                val paginationState = value as PaginationNetworkState?
                val binding = fragment.binding
                // A null state leaves every view as it was.
                if (paginationState == null) return
                when (paginationState.status) {
                    null -> {}

                    PaginationStatus.RUNNING -> {
                        // A search keeps the current list in view and spins inside the search
                        // field. A fresh load hides the list behind the full loading layout.
                        if (paginationState.isFromSearch) {
                            binding.searchView.isLoading = true
                            binding.recyclerView.visibility = View.VISIBLE
                            binding.loadingLayout.root.visibility = View.GONE
                            binding.emptyMessageLayout.root.visibility = View.GONE
                        } else {
                            binding.searchView.isLoading = false
                            binding.recyclerView.visibility = View.GONE
                            binding.loadingLayout.root.visibility = View.VISIBLE
                            binding.emptyMessageLayout.root.visibility = View.GONE
                        }
                    }

                    PaginationStatus.SUCCESS -> {
                        binding.searchView.isLoading = false
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyMessageLayout.root.visibility = View.GONE
                        // Like the activity observer, success also resets the footer to the
                        // success state, which clears any earlier failure or duplicate footer.
                        fragment.footerAdapter.submitList(listOf(PaginationNetworkState.SUCCESS))
                    }

                    // A failed or duplicate page only changes the footer row. Customers already
                    // loaded stay visible.
                    PaginationStatus.FAILED, PaginationStatus.DUPLICATE -> {
                        fragment.footerAdapter.submitList(listOf(paginationState))
                        binding.searchView.isLoading = false
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyMessageLayout.root.visibility = View.GONE
                    }

                    // These states replace the list with the empty-message layout, using the
                    // state's own icon and text. LOGOUT also surfaces the text through the
                    // fragment.
                    PaginationStatus.NO_RECORDS, PaginationStatus.NO_NETWORK, PaginationStatus.LOGOUT, PaginationStatus.ERROR -> {
                        binding.searchView.isLoading = false
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyMessageLayout.root.visibility = View.VISIBLE
                        binding.emptyMessageLayout.icon.setImageResource(paginationState.imageRes)
                        val message = paginationState.message
                        binding.emptyMessageLayout.message.text = message
                        if (paginationState.status == PaginationStatus.LOGOUT) {
                            fragment.showMessage(message)
                        }
                    }
                }
            }
        }
    }
}
