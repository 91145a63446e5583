/*
 * Drives the customer chooser activity from observed values, switching on `kind`. Kind 0 submits
 * the customer list. Kind 1 maps a pagination state onto the search spinner, list, loading layout,
 * empty-message layout and footer. Any other kind forwards a query string to the view model. The
 * numbering differs from the bottom sheet observer, where 0 is search and 1 is the list.
 */
package com.calvodex.sdp.ondemand.msp

import android.view.View
import androidx.lifecycle.Observer
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

class CustomerChooserObserver(
    val activity: CustomerChooserActivity,
    val kind: Int,
) : (Any?) -> Unit, Observer<Any?> {
    /**
     * The same instance can be registered as a LiveData observer or called as a function, and both
     * paths end in `invoke`.
     */
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> activity.customerAdapter.submitList(value as List<CustomersListResponse.Customer>?)

            1 -> {
                val binding = activity.binding
                // A null state returns before any view changes. A non-null value of another type
                // throws.
                val paginationNetworkState = value as PaginationNetworkState? ?: return
                when (paginationNetworkState.status) {
                    PaginationStatus.RUNNING -> {
                        // A search keeps the list shown and spins inside the search field. A fresh
                        // load shows the full loading layout instead.
                        if (paginationNetworkState.isFromSearch) {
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
                        // Unlike the bottom sheet, the footer receives the success state itself
                        // rather than a shared success constant.
                        activity.footerAdapter.submitList(mutableListOf(paginationNetworkState))
                    }

                    // The list stays visible and the footer shows this state (a later page loading or
                    // failed), so already loaded customers are not hidden by a failed page.
                    PaginationStatus.FAILED_LOADMORE, PaginationStatus.LOADMORE -> {
                        binding.searchView.isLoading = false
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyMessageLayout.root.visibility = View.GONE
                        activity.footerAdapter.submitList(mutableListOf(paginationNetworkState))
                    }

                    // These states hide the list and show the empty-message layout with the
                    // state's icon and message.
                    PaginationStatus.EMPTY, PaginationStatus.NO_NETWORK, PaginationStatus.LOGOUT, PaginationStatus.FAILED -> {
                        binding.searchView.isLoading = false
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyMessageLayout.root.visibility = View.VISIBLE
                        binding.emptyMessageLayout.icon.setImageResource(paginationNetworkState.imageRes)
                        val message = paginationNetworkState.message
                        binding.emptyMessageLayout.message.text = message
                        // Only LOGOUT also shows the message through the activity, passing `true`
                        // as the second argument.
                        if (paginationNetworkState.status == PaginationStatus.LOGOUT) {
                            activity.showMessage(message, true)
                        }
                    }

                    // A state with no status changes nothing.
                    null -> {}
                }
            }

            else -> activity.viewModel.searchCustomers(value as String)
        }
    }
}
