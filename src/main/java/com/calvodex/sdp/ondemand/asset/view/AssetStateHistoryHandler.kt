package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

/**
 * Index 0 receives the paging state and any other index receives the history list.
 */
class AssetStateHistoryHandler(private val fragment: AssetStateHistoryFragment, private val index:Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                val networkState = value as PaginationNetworkState?
                fragment.binding!!.apply {
                    when (networkState?.status) {
                        PaginationStatus.SUCCESS -> {
                            swipeRefresh.isRefreshing = false
                            loading.root.visibility = View.GONE
                            rvHistory.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                            // The footer gets the state so it can hide its progress after a page
                            // load.
                            fragment.footerAdapter.updateNetworkState(networkState)
                        }

                        PaginationStatus.RUNNING -> {
                            emptyMessage.root.visibility = View.GONE
                            loading.root.visibility =
                                if (!swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
                            rvHistory.visibility =
                                if (loading.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                        }

                        // A failed page keeps the existing rows visible; the footer gets the
                        // state, which presumably lets it show a retry.
                        PaginationStatus.FAILED, PaginationStatus.ERROR -> {
                            swipeRefresh.isRefreshing = false
                            loading.root.visibility = View.GONE
                            rvHistory.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                            fragment.footerAdapter.updateNetworkState(networkState)
                        }

                        PaginationStatus.EMPTY, PaginationStatus.LOGOUT -> {
                            swipeRefresh.isRefreshing = false
                            emptyMessage.root.visibility = View.VISIBLE
                            loading.root.visibility = View.GONE
                            rvHistory.visibility = View.GONE
                            emptyMessage.message.text = networkState.message
                            emptyMessage.icon.setImageResource(networkState.imageRes)
                            // The logout message is shown in the empty view first.
                            if (networkState.status == PaginationStatus.LOGOUT) {
                                fragment.logout(networkState.message)
                            }
                        }

                        else -> {}
                    }
                }
            }
            else -> {
                val assetStates = value as List<AssetState>?
                fragment.stateHistoryAdapter.submitList(assetStates, ScrollToTopRunnable(fragment))
            }
        }
    }
}
