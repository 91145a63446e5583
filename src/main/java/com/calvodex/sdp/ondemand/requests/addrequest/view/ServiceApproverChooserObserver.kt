/*
 * Routes values for the service approver chooser by kind. Kind 0 maps a paginated network state
 * onto the loading, list and empty-message views and the footer. Kind 1 submits fetched items to
 * the paging list adapter, and any other kind stores and emits a search query. The footer and list
 * adapters are joined by ServiceApproverViewModelProvider's ConcatAdapter, so footer states appear
 * below the rows.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

/**
 * Observers and callbacks of [ServiceApproverOrgRoleAndUserChooserFragment]; [kind] selects which one runs.
 */
class ServiceApproverChooserObserver(private val owner: ServiceApproverOrgRoleAndUserChooserFragment,
                                     private val kind: Int) :
    Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when(kind){
            0 -> {
                val uiState = p1 as PaginationNetworkState?

                val status = uiState?.status
                // Read before the status check, so any delivery after the binding is cleared
                // throws, null state included.
                val binding = owner.binding!!

                val footerListAdapter = owner.footerAdapter

                when (status) {
                    PaginationStatus.SUCCESS -> {

                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE

                        // The footer is only shown below existing items
                        if(owner.pickListPagingDataAdapter.itemCount > 0) {
                            // status is non-null here, so uiState!! cannot fail; with zero items,
                            // the footer keeps whatever it held before.
                            footerListAdapter.submitList(mutableListOf(uiState!!))
                        }

                    }
                    PaginationStatus.EMPTY -> {

                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.VISIBLE
                        binding.emptyMessage.icon.setImageResource(uiState!!.imageRes)
                        binding.emptyMessage.message.text = uiState.message

                    }
                    PaginationStatus.RUNNING -> {

                        binding.loading.root.visibility = View.VISIBLE
                        binding.pickListRecyclerView.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.GONE

                    }
                    PaginationStatus.FAILED_LOADMORE, PaginationStatus.LOADMORE -> {

                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE

                        // Here the state goes into the footer whatever the item count, unlike
                        // SUCCESS above.
                        footerListAdapter.submitList(mutableListOf(uiState!!))

                    }

                    PaginationStatus.LOGOUT, PaginationStatus.NO_NETWORK,
                    PaginationStatus.FAILED -> {
                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.VISIBLE
                        binding.emptyMessage.icon.setImageResource(uiState!!.imageRes)

                        val messageText = uiState.message

                        binding.emptyMessage.message.text = messageText

                        // Only LOGOUT hands off to the host activity, which must be a BaseActivity
                        // or the cast throws.
                        if(uiState.status == PaginationStatus.LOGOUT){

                            (owner.requireActivity() as BaseActivity).handleLogout(messageText, true)

                        }
                    }

                    else -> {

                    }
                }
            }
            1 -> {
                val result = p1 as List<SDPObjectFaFr>
                // No follow-up is attached to this submission; unlike the pick-list sheet, the
                // footer is left as it is.
                owner.pickListPagingDataAdapter.submitList(result) {

                }
            }
            else -> {
                val query = p1 as String

                // Skips only when both the stored and new queries are blank: "" then "  " emits
                // nothing, while "ab" then "" emits "", which clears the search.
                if(owner.searchQuery.isNotBlank() || query.isNotBlank()) {

                    // The untrimmed text is kept for the next blank check; only the emitted value
                    // is trimmed.
                    owner.searchQuery = query

                    owner.pickListViewModel.querySubject.onNext(owner.searchQuery.trim())
                }
            }
        }
    }

}
