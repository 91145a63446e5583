/*
 * Drives the history screen's UI from values pushed by the view model, with one observer instance
 * per caseIndex. Indexes 0 and 1 map plain and paginated network states onto the shimmer, list,
 * empty-message and swipe-refresh views, and index 1 also feeds the state to the footer adapter.
 * Index 2 submits history items to the list adapter, 3 shows an HTML dialog, and any other index
 * opens the asset acknowledgement form. Every branch casts data to the type it expects, so pairing
 * an index with the wrong source throws ClassCastException, while null values change nothing.
 */
package com.calvodex.sdp.ondemand.history.view

import android.view.View
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.view.AssetAcknowledgementFormDialog
import com.calvodex.sdp.ondemand.history.model.SDPHistoryItem
import com.calvodex.sdp.ondemand.utils.SDPUtil

class HistoryFragmentObserver(val fragment: HistoryFragment, val caseIndex: Int) :
    (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (caseIndex) {
            0 -> {
                // binding is dereferenced with !!, so this observer must only receive values while
                // the fragment's view exists.
                val binding = fragment.binding!!
                data as NetworkState?
                when (data?.status) {
                    Status.RUNNING -> {
                        binding.emptyMessage.root.visibility = View.GONE
                        // The shimmer appears only when the user is not pulling to refresh, since
                        // the refresh spinner already shows progress then. For example,
                        // isRefreshing true gives shimmer GONE and, on the next line, list
                        // VISIBLE, so the old items stay on screen.
                        binding.shimmer.root.visibility = if (!binding.swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
                        binding.recyclerView.visibility =
                            if (binding.shimmer.root.isVisible) View.GONE else View.VISIBLE
                    }
                    Status.SUCCESS -> {
                        binding.swipeRefresh.isRefreshing = false
                        binding.shimmer.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                    }
                    Status.EMPTY,
                    Status.FAILED,
                    Status.NO_NETWORK,
                    Status.LOGOUT -> {
                        binding.swipeRefresh.isRefreshing = false
                        binding.emptyMessage.root.visibility = View.VISIBLE
                        binding.shimmer.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        // data is non-null here because its status matched a non-null case.
                        binding.emptyMessage.message.text = data!!.message
                        binding.emptyMessage.icon.setImageResource(data.imageRes)

                        // On logout the empty view is still filled first, then the fragment shows
                        // the logout dialog with the same message.
                        if (data.status == Status.LOGOUT)
                            fragment.showLogoutDialog(data.message)
                    }
                    null -> {}
                }
            }
            1 -> {
                val binding = fragment.binding!!
                data as PaginationNetworkState?
                when (data?.status) {
                    PaginationStatus.RUNNING -> {
                        binding.emptyMessage.root.visibility = View.GONE
                        binding.shimmer.root.visibility = if (!binding.swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
                        binding.recyclerView.visibility =
                            if (binding.shimmer.root.isVisible) View.GONE else View.VISIBLE
                    }
                    PaginationStatus.SUCCESS,
                    PaginationStatus.LOADMORE -> {
                        binding.swipeRefresh.isRefreshing = false
                        binding.shimmer.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                        // The footer adapter takes a one-item list holding the state itself, so
                        // the footer row reflects the current paging status.
                        fragment.footerAdapter.submitList(mutableListOf(data))
                    }
                    // A failed page load keeps the already loaded list visible and reports the
                    // failure only through the footer.
                    PaginationStatus.FAILED_LOADMORE -> {
                        binding.swipeRefresh.isRefreshing = false
                        binding.shimmer.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                        fragment.footerAdapter.submitList(mutableListOf(data))
                    }
                    // A failed or empty first page replaces the list with the empty message;
                    // unlike LOGOUT, no dialog follows.
                    PaginationStatus.FAILED,
                    PaginationStatus.EMPTY -> {
                        binding.swipeRefresh.isRefreshing = false
                        binding.emptyMessage.root.visibility = View.VISIBLE
                        binding.shimmer.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyMessage.message.text = data!!.message
                        binding.emptyMessage.icon.setImageResource(data.imageRes)
                    }
                    PaginationStatus.NO_NETWORK,
                    PaginationStatus.LOGOUT -> {
                        binding.swipeRefresh.isRefreshing = false
                        binding.emptyMessage.root.visibility = View.VISIBLE
                        binding.shimmer.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyMessage.message.text = data!!.message
                        binding.emptyMessage.icon.setImageResource(data.imageRes)

                        if (data.status == PaginationStatus.LOGOUT)
                            fragment.showLogoutDialog(data.message)
                    }
                    null -> {
                    }
                }
            }
            2 -> {
                data as List<SDPHistoryItem>?
                // After a full load the list goes back to the top; an appended page keeps the
                // position.
                fragment.historyAdapter.submitList(data) {
                    // The callback runs once the new list is committed, so binding is read with
                    // safe calls here instead of the !! used in cases 0 and 1.
                    if (fragment.viewModel.isRefresh) fragment.binding?.recyclerView?.scrollToPosition(0)
                }
            }
            3 -> {
                data as String?

                data?.let {
                    // A null string shows nothing; any other string is rendered as HTML in a
                    // dialog.
                    SDPUtil.showHtmlDialog(fragment.requireContext(), it)
                }
            }
            else -> {
                data as String?

                data?.let {
                    // Shows the acknowledgement form only if it is not already on screen
                    if (fragment.childFragmentManager.findFragmentByTag("asset_acknowledgment_form_tag")
                            ?.isAdded != true
                    ) {
                        AssetAcknowledgementFormDialog.newInstance(
                            fragment.moduleItemId,
                            it,
                            true
                        )
                            .show(fragment.childFragmentManager, "asset_acknowledgment_form_tag")
                    }
                }
            }
        }
    }
}
