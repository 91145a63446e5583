/*
 * Turns view-model output into updates on the my-assets screen, with the action code set at
 * construction. Action 0 gives a new asset list to the adapter. Any other code takes a
 * PaginationNetworkState and switches the binding between the loading view, the empty-message view
 * and the list. It also feeds the footer and stops the swipe-refresh indicator.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import runnables.PaginationStateRunnable

class MyAssetsStateObserver(private val activity: MyAssetsActivity, private val action: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (action) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                activity.myAssetsAdapter.submitList(value as List<Nothing>?, ScrollToTopRunnable(activity))
            }

            else -> {
                // A value of any other type throws ClassCastException here.
                value as PaginationNetworkState
                // Branches follow the declaration order of PaginationStatus
                when (value.status.ordinal) {
                    0 -> activity.binding.run {
                        // While a swipe refresh shows its own spinner, the full-screen loader
                        // stays hidden, so only one indicator appears.
                        if (!swipeRefresh.isRefreshing) loading.root.visibility = View.VISIBLE
                        emptyMessage.root.visibility = View.GONE
                        recyclerView.visibility = View.GONE
                    }
                    1 -> {
                        // The footer always gets a one-item list holding the current state,
                        // replacing whatever it showed before.
                        activity.footerAdapter.submitList(mutableListOf(value))
                        activity.binding.run {
                            loading.root.visibility = View.GONE
                            emptyMessage.root.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            // Stops the pull-to-refresh spinner once rows are shown.
                            if(swipeRefresh.isRefreshing) swipeRefresh.setRefreshing(false)
                        }
                    }
                    2, 5, 6, 7 -> activity.binding.run {
                        loading.root.visibility = View.GONE
                        emptyMessage.root.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                        emptyMessage.message.text = value.message
                        emptyMessage.icon.setImageResource(value.imageRes)
                        if(swipeRefresh.isRefreshing) swipeRefresh.setRefreshing(false)
                        // Logout is started only after the empty view has been given its message
                        // and image.
                        if(value.status == PaginationStatus.LOGOUT) activity.handleLogout(value.message, true)
                    }
                    3, 4 -> activity.binding.run {
                        recyclerView.visibility = View.VISIBLE
                        loading.root.visibility = View.GONE
                        emptyMessage.root.visibility = View.GONE
                        // The list stays visible, and the runnable is queued on the list's view so
                        // it runs after the current work on the UI thread.
                        recyclerView.post(
                            PaginationStateRunnable(
                                17,
                                activity,
                                value
                            )
                        )
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }

}
