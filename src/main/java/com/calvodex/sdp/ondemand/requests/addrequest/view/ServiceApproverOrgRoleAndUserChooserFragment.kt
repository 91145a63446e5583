/*
 * Shows a searchable, paginated list in a recycler view that joins the item adapter with a status
 * footer. The scroll listener and the footer both call loadNextPage, which asks the picker view
 * model for rows starting after the loaded count. The pick-list type and query path are set from
 * the role flag. The picker view model publishes items and network state to observers. onCreate
 * must read the flag before onViewCreated builds the adapter, and the adapter must exist before
 * concatAdapter is first read.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.DialogFragmentPickListBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.ServiceApproverMultiSelectAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.PickListPaginationViewModel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * Picker for service approvers, listing either org roles or users depending on the
 * "in_context_of_org_role" argument; the request's state lives in the activity-scoped view model
 * shared with the add-request screen, and each list in a view model of its own picker.
 */
class ServiceApproverOrgRoleAndUserChooserFragment :
    BaseFragment(R.layout.dialog_fragment_pick_list) {

    /**
     * Activity-scoped, so it is the same instance the add-request screen uses and selections land
     * in its addRequestData.
     */
    private val addRequestViewModel by lazy {
        activityViewModels<AddRequestViewModel>().value
    }

    /**
     * Fragment-scoped, so loaded items and network state outlive a recreated view but not the
     * fragment.
     */
    val pickListViewModel by lazy {
        viewModels<PickListPaginationViewModel>().value
    }

    /**
     * Cleared in onDestroyView so the destroyed view is not held. loadNextPage uses !! on it and
     * so must only run while the view exists.
     */
    internal var binding: DialogFragmentPickListBinding? = null

    internal var searchQuery = ""

    /**
     * Assigned in onViewCreated, with org roles or users as its initial selection list.
     */
    internal lateinit var pickListPagingDataAdapter: ServiceApproverMultiSelectAdapter

    /**
     * The footer's callback also goes to loadNextPage.
     */
    internal val footerAdapter = RecyclerViewFooterAdapter(true) {
        loadNextPage()
    }

    /**
     * Lazy so it is built only on first access in onViewCreated, after the item adapter has been
     * assigned. Reading it earlier would throw UninitializedPropertyAccessException.
     */
    private val concatAdapter by lazy { ConcatAdapter(pickListPagingDataAdapter, footerAdapter) }
    private var inContextOfOrgRole = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the argument or the arguments bundle is missing, the picker falls back to the user
        // list.
        inContextOfOrgRole = arguments?.getBoolean("in_context_of_org_role") ?: false
        pickListViewModel.apply {
            // Clearing before copying makes the flags an exact copy of the add-request
            // isAddOptionByField map, with no leftovers.
            flagsByType.clear()
            flagsByType.putAll(addRequestViewModel.isAddOptionByField)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = DialogFragmentPickListBinding.bind(view)
        binding?.apply {
            pickListBottomSheetContainer.visibility = View.GONE
            // Copies the add-request screen's addOrRemoveOptionsList into the picker's
            // removeOptions.
            pickListViewModel.removeOptions.addAll(addRequestViewModel.addOrRemoveOptionsList)
            val layoutManager = LinearLayoutManager(requireContext())
            pickListRecyclerView.layoutManager = layoutManager
            pickListPagingDataAdapter = if (inContextOfOrgRole){
                ServiceApproverMultiSelectAdapter(addRequestViewModel.addRequestData.orgRoles)
            }else{
                ServiceApproverMultiSelectAdapter(addRequestViewModel.addRequestData.users)
            }
            pickListRecyclerView.adapter = concatAdapter
            // Loads the next page only when the view model reports more rows and is not busy, so
            // scrolling during a fetch does not queue duplicates.
            val scrollListener = object : PaginationScrollListener(layoutManager) {
                override fun hasMorePages(): Boolean = pickListViewModel.hasMoreRows

                override fun isLoading(): Boolean = pickListViewModel.isBusy()

                override fun loadNextPage() {
                    this@ServiceApproverOrgRoleAndUserChooserFragment.loadNextPage()
                }
            }
            pickListRecyclerView.addOnScrollListener(scrollListener)
            // The flag picks the search hint, the endpoint path stored as pendingQuery and the
            // pickListType. Both branches make the search view visible.
            if (inContextOfOrgRole){
                pickListSearchView.queryHint = getString(R.string.ph_search_service_approval_for_an_org_role)
                pickListSearchView.visibility = View.VISIBLE
                pickListViewModel.apply {
                    pendingQuery = "/org_roles"
                    pickListType = "org_roles"
                }
            }else{
                pickListSearchView.queryHint = getString(R.string.ph_search_service_approval_user)
                pickListSearchView.visibility = View.VISIBLE
                pickListViewModel.apply {
                    pendingQuery = "/request_approvers"
                    pickListType = "request_approvers"
                }
            }
            // The footer always gets a one-item list holding the latest state.
            pickListViewModel.networkState.observe(viewLifecycleOwner) { networkState ->
                footerAdapter.submitList(mutableListOf(networkState))
            }
            pickListViewModel.pickListItems.observe(viewLifecycleOwner) { items ->
                pickListPagingDataAdapter.submitList(items)
            }
            // Every query change restarts at 1 with the non-append flag. A null query becomes an
            // empty string.
            pickListSearchView.onQueryTextListener = { query ->
                searchQuery = query ?: ""
                pickListViewModel.fetchPage(searchQuery, 1, false)
            }
            // Only fetches when no request has run yet, so returning to the view reuses items
            // already held by this picker's view model instead of reloading.
            val networkState = pickListViewModel.networkState.value
            if (networkState == null) {
                pickListViewModel.fetchPage(searchQuery, 1, false)
            }

        }
    }

    /**
     * Starts after the loaded rows. For example, with 20 items in the adapter it asks from 21. The
     * query is trimmed here, while the search listener passes it untrimmed.
     */
    fun loadNextPage() {
        pickListViewModel.fetchPage(
            binding!!.pickListSearchView.query.trim().toString(),
            pickListPagingDataAdapter.itemCount + 1,
            true
        )
    }

    companion object
}
