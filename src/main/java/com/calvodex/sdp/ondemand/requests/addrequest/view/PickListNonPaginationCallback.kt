/*
 * Applies updates to the non-paginated pick list sheet, with kind deciding what the argument
 * means. Kind 0 filters the options by a query string, and kind 1 maps a pagination state onto the
 * loading, empty and list views. Any other kind submits a new list to the adapter. Only the
 * RUNNING, EMPTY, FAILED, NO_NETWORK and SUCCESS statuses change the views.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

class PickListNonPaginationCallback(
    val sheet: PickListNonPaginationBottomSheet,
    val kind: Int
)
    : (Any?) -> Unit
{
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val query = p1 as String
                // The query is passed to the view model's filter as typed, without trimming.
                sheet.pickListViewModel.filterOptions(query)
            }
            1 -> {
                val state = p1 as PaginationNetworkState?
                sheet.binding!!.apply {
                    when (state?.status) {
                        PaginationStatus.RUNNING -> {
                            lytLoading.root.visibility = View.VISIBLE
                            emptyView.root.visibility = View.GONE
                            recyclerView.visibility = View.GONE
                        }

                        // Empty and both failure statuses share one view, which shows the state's
                        // own message and icon.
                        PaginationStatus.EMPTY, PaginationStatus.FAILED, PaginationStatus.NO_NETWORK -> {
                            lytLoading.root.visibility = View.GONE
                            emptyView.apply {
                                message.text = state.message
                                icon.setImageResource(state.imageRes)
                                root.visibility = View.VISIBLE
                            }
                            recyclerView.visibility = View.GONE
                        }

                        PaginationStatus.SUCCESS -> {
                            lytLoading.root.visibility = View.GONE
                            emptyView.root.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                        }

                        // A null state and these statuses leave the current views as they are.
                        null, PaginationStatus.FAILED_LOADMORE, PaginationStatus.LOGOUT,
                        PaginationStatus.LOADMORE -> {

                        }
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = p1 as List<Nothing>
                // Once the list is committed, the view scrolls to the first item; the ?. calls
                // skip the scroll if the binding has been cleared by then.
                sheet.adapter.submitList(
                    list,
                    Runnable { sheet.binding?.recyclerView?.scrollToPosition(0) }
                )
            }
        }
    }
}
