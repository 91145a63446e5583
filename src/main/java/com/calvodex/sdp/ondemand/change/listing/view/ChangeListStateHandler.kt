/*
 * A single-argument callback for the change list screen, where handlerType decides how the untyped
 * argument is read and used. Value 0 forwards a new search query and 1 reloads from the first row.
 * Value 2 submits a fetched list, and 3 maps a pagination state onto the loader, list,
 * empty-message panel and footer. Any other value applies a chosen customer. Each branch casts the
 * argument to the type it expects, so passing another type throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.change.listing.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse

class ChangeListStateHandler(private val fragment: ChangeListFragment, private val handlerType: Int) : (Any?) -> Unit {
    override fun invoke(ob: Any?) {
        when(handlerType) {
            0 -> {
                val query = ob as String
                // Only a query that differs from the last one is pushed, so repeated callbacks
                // with the same text trigger one search.
                if (fragment.prevSearchQuery != query) {
                    fragment.prevSearchQuery = query
                    fragment.changeListViewModel.searchSubject.onNext(query)
                }
            }
            1 -> {
                fragment.loadChanges(1)
            }
            2 -> {
                val list = ob as List<ChangeListResponse.Change>
                // This callback runs after the new list is committed, so the scroll to the top
                // sees the new rows. The binding is read with safe calls because the callback runs
                // later.
                fragment.listAdapter.value.submitList(list) {
                    fragment.binding?.rvChangeList?.scrollToPosition(0)
                }
            }
            3 -> {
                val networkState = ob as PaginationNetworkState?
                val binding = fragment.binding!!
                when (networkState?.status) {
                    PaginationStatus.LOADING -> {
                        // A search or pull-to-refresh keeps the current rows on screen and hides
                        // the full-screen loader. A plain load, for example the first one with
                        // refresh off, shows the loader and hides the list.
                        val shownSearch = networkState.isFromSearch || binding.swipeRefreshLayout.isRefreshing
                        binding.searchView.setLoading(networkState.isFromSearch)
                        if (!shownSearch) binding.layoutLoading.root.setVisibility(View.VISIBLE) else binding.layoutLoading.root.setVisibility(View.GONE)
                        if (shownSearch) binding.rvChangeList.setVisibility(View.VISIBLE) else binding.rvChangeList.setVisibility(View.GONE)
                        binding.layoutEmptyMessage.root.setVisibility(View.GONE)
                    }
                    PaginationStatus.SUCCESS -> {
                        // The footer shows this state as its single row.
                        fragment.footerAdapter.value.submitList(listOf(networkState))
                        binding.layoutLoading.root.setVisibility(View.GONE)
                        binding.searchView.setLoading(false)
                        binding.swipeRefreshLayout.setRefreshing(false)
                        binding.rvChangeList.setVisibility(View.VISIBLE)
                        binding.layoutEmptyMessage.root.setVisibility(View.GONE)
                    }
                    PaginationStatus.END -> {
                        fragment.footerAdapter.value.submitList(listOf(networkState))
                        binding.layoutLoading.root.setVisibility(View.GONE)
                        binding.searchView.setLoading(false)
                        binding.swipeRefreshLayout.setRefreshing(false)
                        binding.viewFlipper.setVisibility(View.VISIBLE)
                        binding.rvChangeList.setVisibility(View.VISIBLE)
                        binding.layoutEmptyMessage.root.setVisibility(View.GONE)
                    }
                    // An error on a page keeps the loaded rows visible and reports only through
                    // the footer.
                    PaginationStatus.ERROR -> {
                        fragment.footerAdapter.value.submitList(listOf(networkState))
                        binding.layoutLoading.root.setVisibility(View.GONE)
                        binding.rvChangeList.setVisibility(View.VISIBLE)
                        binding.layoutEmptyMessage.root.setVisibility(View.GONE)
                    }
                    // These states replace the list with the message panel, filled from the
                    // state's message and image. LOGOUT also hands the message to the fragment's
                    // logout handling.
                    PaginationStatus.SERVER_ERROR, PaginationStatus.NETWORK_ERROR, PaginationStatus.UNAUTHORIZED, PaginationStatus.LOGOUT -> {
                        binding.layoutLoading.root.setVisibility(View.GONE)
                        binding.searchView.setLoading(false)
                        binding.swipeRefreshLayout.setRefreshing(false)
                        val barrierResource = binding.layoutEmptyMessage
                        barrierResource.root.setVisibility(View.VISIBLE)
                        binding.rvChangeList.setVisibility(View.GONE)
                        barrierResource.message.text = networkState.message
                        barrierResource.icon.setImageResource(networkState.imageRes)
                        if (networkState.status == PaginationStatus.LOGOUT) fragment.handleLogout(networkState.message)
                    }
                    // A null state changes nothing.
                    null -> return
                }
            }
            else -> {
                val selectedCustomer = ob as CustomersListResponse.Customer?
                if (fragment.binding!!.customerChooser.hasCustomerChanged(selectedCustomer?.id)) fragment.loadChanges(1)
                fragment.binding!!.customerChooser.bindCustomer(selectedCustomer)
            }
        }
    }
}
