/*
 * Handles two streams for the resources bottom sheet. Kind 0 passes each search query to the
 * fragment's filterResources without trimming. Any other kind maps a paginated network state onto
 * the loading view, empty-message view and recycler view. Each state it handles shows one of these
 * views and hides the other two.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

/**
 * Search and loading-state observers of [ResourcesBottomSheetFragment]; [kind] selects which one runs.
 */
class ResourcesSearchAndStateObserver(private val owner: ResourcesBottomSheetFragment,
                                      private val kind: Int) :
    Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when(kind){
            0 -> {
                val query = p1 as String
                owner.filterResources(query)
            }
            else -> {
                val uiState = p1 as PaginationNetworkState?
                val status = uiState?.status
                // Read before the status is checked, so even a null state throws if the binding
                // has been cleared.
                val binding = owner.binding!!
                when (status) {
                    PaginationStatus.SUCCESS -> {

                        binding.layoutLoading.root.visibility = View.GONE
                        binding.layoutEmptyMessage.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE


                    }
                    // LOGOUT only shows its message and icon here; this observer makes no logout
                    // call.
                    PaginationStatus.EMPTY, PaginationStatus.NO_NETWORK,
                    PaginationStatus.LOGOUT -> {

                        binding.layoutLoading.root.visibility = View.GONE
                        binding.layoutEmptyMessage.message.text = uiState!!.message
                        binding.layoutEmptyMessage.icon.setImageResource(uiState.imageRes)
                        binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE

                    }
                    PaginationStatus.RUNNING -> {
                        binding.layoutLoading.root.visibility = View.VISIBLE
                        binding.layoutEmptyMessage.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE


                    }
                    // Failed and load-more states change nothing, leaving whichever view was last
                    // shown.
                    PaginationStatus.FAILED, PaginationStatus.FAILED_LOADMORE,
                    PaginationStatus.LOADMORE -> {

                    }
                    null -> {

                    }
                }
            }
        }
    }

}
