/*
 * Applies values emitted for the asset state history screen to its fragment, and the index given
 * at construction decides their meaning. Index 0 reads a paginated network state and adjusts the
 * swipe-refresh, shimmer, list and empty-message views. Any other index reads a list of state
 * history rows and submits it to the history adapter. Successful and failed loads both keep the
 * list visible and give the footer adapter the state as a one-item list. Empty and logout states
 * replace the list with the empty message, and logout also asks the fragment to show its logout
 * dialog.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

class AssetStateHistoryHandler(private val fragment: AssetStateHistoryFragment, private val index:Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                val networkState = value as PaginationNetworkState?
                fragment.historyBinding!!.apply {
                    // Statuses not listed below, such as LOADMORE, and a null state fall to the
                    // else branch and change nothing.
                    when (networkState?.status) {
                        PaginationStatus.SUCCESS -> {
                            swipeRefresh.isRefreshing = false
                            shimmer.root.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                            fragment.footerAdapter.submitList(mutableListOf(networkState))
                        }

                        PaginationStatus.RUNNING -> {
                            emptyMessage.root.visibility = View.GONE
                            // During a pull-to-refresh the swipe spinner already shows progress,
                            // so the shimmer is hidden and the list stays. A load started any
                            // other way shows the shimmer in place of the list.
                            shimmer.root.visibility =
                                if (!swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
                            // This reads the shimmer visibility set just above, so the two
                            // assignments must keep this order.
                            recyclerView.visibility =
                                if (shimmer.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                        }

                        PaginationStatus.FAILED, PaginationStatus.NO_NETWORK -> {
                            swipeRefresh.isRefreshing = false
                            shimmer.root.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                            // The failed state goes to the footer instead of the empty message, so
                            // rows already loaded stay on screen.
                            fragment.footerAdapter.submitList(mutableListOf(networkState))
                        }

                        PaginationStatus.EMPTY, PaginationStatus.LOGOUT -> {
                            swipeRefresh.isRefreshing = false
                            emptyMessage.root.visibility = View.VISIBLE
                            shimmer.root.visibility = View.GONE
                            recyclerView.visibility = View.GONE
                            emptyMessage.message.text = networkState.message
                            emptyMessage.icon.setImageResource(networkState.imageRes)
                            // Logout reuses the empty-message setup above and then also shows the
                            // dialog.
                            if (networkState.status == PaginationStatus.LOGOUT) {
                                fragment.showLogoutDialog(networkState.message)
                            }
                        }

                        else -> {}
                    }
                }
            }
            else -> {
                // A null list is passed on to the adapter as is rather than skipped, unlike the
                // null check in the state branch.
                val assetStates = value as List<com.calvodex.sdp.ondemand.asset.model.AssetStateHistoryResponse.StateHistory>?
                fragment.stateHistoryAdapter.submitList(assetStates, ScrollToTopRunnable(fragment))
            }
        }
    }
}
