/*
 * Routes values emitted for the pick-list bottom sheet to one handler chosen by kind. Kinds 0 and
 * 3 map paginated and plain network states onto which of the loading view, list and empty-message
 * view is visible. Kind 1 feeds fetched items to the list adapter, 2 reports a picked technician,
 * and any other kind sends a search query to the view model. Every handler reads the owner's
 * binding or adapters, so values must only arrive while the sheet's view exists.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

/**
 * Observers and callbacks of [PickListPaginationBottomSheet]; [kind] selects which one runs.
 */
class PickListPaginationObserver(private val owner: PickListPaginationBottomSheet,
                                 private val kind: Int) :
    Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when(kind){
            0 -> {
                // The cast throws unless the value is null or a PaginationNetworkState; a null
                // state gives a null status and reaches the empty null branch.
                val uiState = p1 as PaginationNetworkState?
                val status = uiState?.status
                // Read before the status is checked, so any delivery after the binding is cleared
                // throws here, null state included.
                val binding = owner.binding!!
                when (status) {

                    // First page loading: only the spinner shows, with its text cleared and
                    // hidden, unlike the plain-state RUNNING below, which shows a wait message.
                    PaginationStatus.RUNNING -> {
                        binding.loading.messageText.text = null
                        binding.loading.messageText.visibility = View.INVISIBLE
                        binding.loading.root.visibility = View.VISIBLE
                        binding.pickListRecyclerView.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.GONE
                    }
                    PaginationStatus.SUCCESS -> {
                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                    }

                    PaginationStatus.FAILED_LOADMORE, PaginationStatus.LOADMORE -> {
                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                        // Another page is loading or has failed, so the list stays visible and the
                        // state becomes the footer's single item, shown below the rows through the
                        // ConcatAdapter from PickListAdapterProvider.
                        owner.footerAdapter.submitList(mutableListOf(uiState!!))
                    }

                    PaginationStatus.EMPTY, PaginationStatus.FAILED,
                    PaginationStatus.NO_NETWORK, PaginationStatus.LOGOUT -> {

                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.VISIBLE

                        val errorMessageBinding = binding.emptyMessage

                        // status is non-null here, so uiState is too and the !! cannot fail; the
                        // icon and message come from the state itself.
                        errorMessageBinding.icon.setImageResource(uiState!!.imageRes)

                        val messageText = uiState.message

                        errorMessageBinding.message.text = messageText

                        // Only LOGOUT goes on to the host activity, which must be a BaseActivity
                        // or the cast throws.
                        if(uiState.status == PaginationStatus.LOGOUT){

                            (owner.requireActivity() as BaseActivity).handleLogout(messageText, true)

                        }

                    }

                    null -> {

                    }
                }
            }
            1 -> {
                val result = p1 as List<SDPObjectFaFr>
                // The lambda given with the page clears the footer by submitting null, so a
                // load-more or retry state does not stay under the new items.
                owner.pickListAdapter.submitList(result) {
                    owner.footerAdapter.submitList(null)
                }
            }
            2 -> {
                val result = p1 as RequestListResponse.Request.Technician
                // The sheet is dismissed before the listener is told; with no listener set the
                // pick is dropped, but the sheet still closes. The id and name are sent in an
                // AddRequestDataItem tagged "technician".
                owner.dismiss()
                owner.listener?.onSdpObjectPicked(AddRequestDataItem(result.id, result.name), "technician")
            }
            3 -> {
                val uiState = p1 as NetworkState?
                val status = uiState?.status
                val binding = owner.binding!!
                when (status) {

                    Status.RUNNING -> {
                        binding.loading.root.visibility = View.VISIBLE
                        binding.loading.messageText.visibility = View.VISIBLE
                        binding.loading.messageText.text = owner.getString(R.string.loading_please_wait)
                        binding.pickListRecyclerView.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.GONE
                    }
                    Status.SUCCESS -> {
                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                    }

                    // Same error handling as the paginated branch, including the LOGOUT hand-off;
                    // plain states have no footer case.
                    Status.FAILED, Status.NO_NETWORK,
                    Status.EMPTY, Status.LOGOUT -> {

                        binding.loading.root.visibility = View.GONE
                        binding.pickListRecyclerView.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.VISIBLE

                        val errorMessageBinding = binding.emptyMessage

                        errorMessageBinding.icon.setImageResource(uiState!!.imageRes)

                        val messageText = uiState.message

                        errorMessageBinding.message.text = messageText

                        if(uiState.status == Status.LOGOUT){

                            (owner.requireActivity() as BaseActivity).handleLogout(messageText, true)

                        }

                    }

                    null -> {

                    }
                }
            }
            else -> {
                // Queries are trimmed before they are emitted, so "  ab " and "ab" reach
                // querySubject as the same value.
                val query = p1 as String
                owner.pickListViewModel.querySubject.onNext(query.trim())
            }
        }
    }


}
