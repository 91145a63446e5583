/*
 * Works as one callback function whose behaviour is chosen by the mode given at construction. Mode
 * 0 takes search text, 1 a list of assets, 2 a selected customer, and any other mode a pagination
 * network state. Each branch casts the untyped argument to the type it expects, so a handler must
 * only be wired to a source that emits that type, or the cast throws. Every branch writes back
 * into the search activity: its query, view model, adapters or binding views.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.msp.CustomersListResponse

class SearchAssetsHandler(
    val activity: SearchAssetsActivity,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                // A non-null cast, so a null argument throws here rather than being treated as
                // blank.
                val userInput = data as String
                // Update only when there was a previous query or the new text is not blank.
                if (
                    activity.searchQuery.isNotBlank() ||
                    userInput.isNotBlank()
                ) {
                    // For example, with a previous query "pump" and new text "", the condition
                    // holds and the cleared query is sent on; going from blank to blank sends
                    // nothing.
                    activity.searchQuery = userInput
                    activity.allAssetsViewModel.updateSearchString(activity.searchQuery)
                }
            }

            1 -> {
                val assets = data as List<AssetDetailResponse.Asset>
                val runnable = ScrollToTopRunnable(activity)
                // The runnable built from the activity is passed as the commit callback, so it
                // runs only after the adapter has applied the new list.
                activity.assetListAdapter.submitList(assets, runnable)
            }

            2 -> {
                val customer = data as CustomersListResponse.Customer?
                with(activity.binding) {
                    // The search is repeated with page 1 only when the selector already holds this
                    // customer's id, and it runs before setCustomer; a null customer passes a null
                    // id.
                    if (customerSelector.containsCustomer(customer?.id)) {
                        activity.allAssetsViewModel.searchAssets(
                            activity.searchQuery,
                            activity.selectedSearchFilterApiKey,
                            networkPageNumber = 1,
                            false
                        )
                    }
                    customerSelector.setCustomer(customer)
                }
            }

            else -> {
                // A null state returns early and leaves the screen unchanged.
                val networkState = data as PaginationNetworkState? ?: return
                with(activity) {
                    val initialLoading =
                        networkState.isFromSearch
                    when (networkState.status) {
                        PaginationStatus.LOADING -> {
                            // A search-originated load only shows the search view's spinner; any
                            // other load hides the list and empty message behind the full loading
                            // layout.
                            if (initialLoading) {
                                binding.searchView.setLoading(true)
                            } else {
                                binding.searchView.setLoading(false)
                                binding.layLoading.root.visibility = View.VISIBLE
                                binding.recyclerView.visibility = View.GONE
                                binding.layEmptyMessage.root.visibility = View.GONE
                            }
                        }
                        PaginationStatus.LOADED -> {
                            // The footer receives a one-item list holding this state, the same as
                            // in the empty-query and initial loaded branch below.
                            footerAdapter.submitList(listOf(networkState))
                            binding.searchView.setLoading(false)
                            binding.recyclerView.visibility = View.VISIBLE
                            binding.layLoading.root.visibility = View.GONE
                            binding.layEmptyMessage.root.visibility = View.GONE
                        }
                        PaginationStatus.EMPTY_QUERY_LOADED,
                        PaginationStatus.INITIAL_LOADED -> {
                            footerAdapter.submitList(listOf(networkState))
                            binding.searchView.setLoading(false)
                            binding.recyclerView.visibility = View.VISIBLE
                            binding.layLoading.root.visibility = View.GONE
                            binding.layEmptyMessage.root.visibility = View.GONE
                        }
                        // All three statuses, the success one included, show the empty-message
                        // layout using the state's own message and image.
                        PaginationStatus.EMPTY_QUERY_INITIAL_LOAD_FAILED,
                        PaginationStatus.EMPTY_QUERY_INITIAL_LOAD_SUCCESS,
                        PaginationStatus.EMPTY_QUERY_INITIAL_LOAD_INTERNET_CONNECTION_ERROR -> {
                            binding.searchView.setLoading(false)
                            binding.layEmptyMessage.root.visibility = View.VISIBLE
                            binding.layLoading.root.visibility = View.GONE
                            binding.recyclerView.visibility = View.GONE
                            binding.layEmptyMessage.title.text = networkState.message
                            binding.layEmptyMessage.image.setImageResource(networkState.imageRes)
                        }
                        PaginationStatus.OPERATION_FAILED -> {
                            // Only the spinner is stopped here; the list, loading and empty
                            // layouts keep whatever visibility they had before the error.
                            binding.searchView.setLoading(false)
                            showError(networkState.message, true)
                        }
                    }
                }

            }
        }
    }
}
