/*
 * Reacts to observed values for the change associations screen. With kind 0 it hands the incoming
 * list to the fragment's list adapter. With any other kind it reads a PaginationNetworkState and
 * sets the list, loading view, empty message, swipe refresh and footer of the fragment's binding
 * to match. Every call returns Unit, and a null state or null status changes nothing.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

class AssociationsStateObserver(
    private val fragment: ChangeRequestAssociationsFragment,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                fragment.listAdapter.submitList(input as List<Nothing>?)
            }
            else -> {
                input as PaginationNetworkState?
                fragment.binding!!.run {
                    // This return leaves invoke itself, because run is inline, so a null state
                    // touches no view.
                    if (input == null) return Unit
                    when (input.status) {
                        null -> Unit
                        PaginationStatus.RUNNING -> {
                            // While a pull-to-refresh is in progress, the list stays visible and
                            // the full-screen loading view stays hidden. On a first load, the list
                            // is hidden and the loading view is shown.
                            rvAssociations.visibility = if (swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
                            loading.root.visibility = if (swipeRefresh.isRefreshing) View.GONE else View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                        }
                        PaginationStatus.SUCCESS -> {
                            fragment.footerAdapter.submitList(mutableListOf(input))
                            swipeRefresh.isRefreshing = false
                            loading.root.visibility = View.GONE
                            emptyMessage.root.visibility = View.GONE
                            rvAssociations.visibility = View.VISIBLE
                        }
                        // Paging states only refresh the single footer row and leave the
                        // visibility of the list, loading view and empty message as they are.
                        PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> fragment.footerAdapter.submitList(mutableListOf(input))
                        PaginationStatus.FAILED, PaginationStatus.EMPTY, PaginationStatus.NO_NETWORK, PaginationStatus.LOGOUT -> {
                            swipeRefresh.isRefreshing = false
                            loading.root.visibility = View.GONE
                            rvAssociations.visibility = View.GONE
                            emptyMessage.run {
                                root.visibility = View.VISIBLE
                                icon.setImageResource(input.imageRes)
                                message.text = input.message
                            }
                            // Logout shows the same empty message as the other end states, then
                            // also opens the dialog with that message.
                            if (input.status == PaginationStatus.LOGOUT) {
                                fragment.showLogoutDialog(input.message)
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }
}
