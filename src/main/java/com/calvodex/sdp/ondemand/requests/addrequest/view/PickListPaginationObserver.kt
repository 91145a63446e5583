package com.calvodex.sdp.ondemand.requests.addrequest.view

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

    /**
     * The cast in each branch must match the type the chosen kind is registered for; a mismatch
     * throws ClassCastException at runtime.
     */
    override fun invoke(p1: Any?) {
        when(kind){
            0 -> {
                val uiState = p1 as PaginationNetworkState?
                val status = uiState?.status
                // Binding is non-null only while the view exists, so this observer must not fire
                // after the view is destroyed.
                val binding = owner.binding!!
                when (status) {

                    PaginationStatus.LOADING -> {
                        binding.loading.messageText.text = null
                        binding.loading.messageText.visibility = View.INVISIBLE
                        binding.loading.root.visibility = View.VISIBLE
                        binding.rvPicklist.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.GONE
                    }
                    PaginationStatus.SUCCESS -> {
                        binding.loading.root.visibility = View.GONE
                        binding.rvPicklist.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                    }

                    PaginationStatus.ERROR_NETWORK, PaginationStatus.ERROR_SERVER -> {
                        binding.loading.root.visibility = View.GONE
                        binding.rvPicklist.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                        // Network and server errors keep the list visible and show the error as a
                        // single footer row, so items already loaded stay on screen.
                        owner.footerAdapter.submitList(listOf(uiState!!))
                    }

                    // These states replace the whole list with the empty-message view, using the
                    // icon and text carried by the state.
                    PaginationStatus.NO_ITEMS_FOUND, PaginationStatus.EMPTY_PAGE,
                    PaginationStatus.ERROR_SESSION_EXPIRED, PaginationStatus.LOGOUT -> {

                        binding.loading.root.visibility = View.GONE
                        binding.rvPicklist.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.VISIBLE

                        val errorMessageBinding = binding.emptyMessage

                        errorMessageBinding.icon.setImageResource(uiState!!.imageRes)

                        val messageText = uiState.message

                        errorMessageBinding.message.text = messageText

                        // Logout also raises a dialog with the same message shown in the empty
                        // view.
                        if(uiState.status == PaginationStatus.LOGOUT){

                            owner.showLogoutDialog(messageText)

                        }

                    }

                    // A null state changes nothing and leaves the previous visibility in place.
                    null -> {

                    }
                }
            }
            // Once the new list is applied, the footer is cleared, so a stale error row never
            // outlives a successful load.
            1 -> {
                val result = p1 as  List<RequestListResponse.Request.Technician>
                owner.pickListAdapter.submitList(result) {
                    owner.footerAdapter.submitList(null)
                }
            }
            // The sheet is dismissed before the listener is told, and the pick is tagged
            // "technician".
            2 -> {
                val result = p1 as RequestListResponse.Request.Technician
                owner.dismiss()
                owner.listener?.onSdpObjectPicked(result, "technician")
            }
            // Unlike the paged states, the loading view here also shows the "please wait" text,
            // and every error hides the list.
            3 -> {
                val uiState = p1 as NetworkState?
                val status = uiState?.status
                val binding = owner.binding!!
                when (status) {

                    Status.LOADING -> {
                        binding.loading.root.visibility = View.VISIBLE
                        binding.loading.messageText.visibility = View.VISIBLE
                        binding.loading.messageText.text = owner.getString(R.string.loading_please_wait)
                        binding.rvPicklist.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.GONE
                    }
                    Status.SUCCESS -> {
                        binding.loading.root.visibility = View.GONE
                        binding.rvPicklist.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                    }

                    Status.ERROR_SERVER, Status.ERROR_NETWORK,
                    Status.ERROR_SESSION_EXPIRED, Status.LOGOUT -> {

                        binding.loading.root.visibility = View.GONE
                        binding.rvPicklist.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.VISIBLE

                        val errorMessageBinding = binding.emptyMessage

                        errorMessageBinding.icon.setImageResource(uiState!!.imageRes)

                        val messageText = uiState.message

                        errorMessageBinding.message.text = messageText

                        if(uiState.status == Status.LOGOUT){

                            owner.showLogoutDialog(messageText)

                        }

                    }

                    null -> {

                    }
                }
            }
            else -> {
                // Only the trimmed query reaches the view model, so "abc " and "abc" search the
                // same.
                val query = p1 as String
                owner.getPickListViewModel().querySubject.onNext(query.trim())
            }
        }
    }


}
