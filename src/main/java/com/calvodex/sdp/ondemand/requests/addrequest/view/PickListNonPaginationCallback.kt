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
                sheet.viewModel.search(query)
            }
            1 -> {
                val state = p1 as PaginationNetworkState?
                sheet.binding!!.apply {
                    when (state?.status) {
                        PaginationStatus.LOADING -> {
                            loading.root.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                            rvPicklist.visibility = View.GONE
                        }

                        // Unlike the paginated sheet, errors and the end of the data hide the list
                        // and show the empty message, since there is no footer.
                        PaginationStatus.COMPLETED, PaginationStatus.ERROR, PaginationStatus.EXHAUSTED -> {
                            loading.root.visibility = View.GONE
                            emptyMessage.apply {
                                message.text = state.message
                                icon.setImageResource(state.imageRes)
                                root.visibility = View.VISIBLE
                            }
                            rvPicklist.visibility = View.GONE
                        }

                        PaginationStatus.LOADED -> {
                            loading.root.visibility = View.GONE
                            emptyMessage.root.visibility = View.GONE
                            rvPicklist.visibility = View.VISIBLE
                        }

                        // These states leave the views as they are.
                        null, PaginationStatus.APPROVE_FAILED, PaginationStatus.LOGOUT,
                        PaginationStatus.APPROVE_COMPLETED -> {

                        }
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = p1 as List<Nothing>
                sheet.adapter.submitList(
                    list,
                    Runnable { sheet.binding?.rvPicklist?.scrollToPosition(0) }
                )
            }
        }
    }
}
