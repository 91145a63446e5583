/*
 * Shows a paged, searchable list of changes, with a filter label, an optional customer selector
 * and pull-to-refresh. On first display it asks the activity-shared MetaInfoViewModel for change
 * metadata and the default filter, and the two handlers switch between the loading view, the list
 * and the empty/error view as those states arrive. List pages are requested through loadChanges,
 * which forwards the trimmed search text and a page number to ChangeListViewModel. The view
 * model's list and network state flow back into the list adapter and the footer adapter, which are
 * chained in one ConcatAdapter. Search submit, search close, a filter switch, pull-to-refresh and
 * the shared filter event all restart at page 1, while scrolling and the footer retry request the
 * page after listAdapter.currentPageNo.
 */
package com.calvodex.sdp.ondemand.change.listing.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity
import com.calvodex.sdp.ondemand.change.listing.ChangeListViewModel
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.databinding.FragmentChangeListBinding
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.MetaInfoViewModel
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class ChangeListFragment : BaseFragment(R.layout.fragment_change_list),
    ChangeListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
    ModuleFiltersFragment.IFilterSwitchInterface {
    /**
     * Backing field for the view binding; it is set in onViewCreated and cleared in onDestroyView.
     */
    private var _binding: FragmentChangeListBinding? = null
    /**
     * Non-null accessor for the binding, valid only while the view exists; reading it before
     * onViewCreated or after onDestroyView throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, so its list and network state survive configuration changes along
     * with the fragment.
     */
    internal val listViewModel: ChangeListViewModel by viewModels()
    /**
     * Scoped to the host activity, so its metadata, filter state and filter event are shared with
     * any other fragment of that activity.
     */
    private val metaInfoViewModel: MetaInfoViewModel by activityViewModels()

    private var prevSearchQuery: String = ""

    /**
     * Created on first use; this fragment receives its item clicks.
     */
    private val listAdapter by lazy { ChangeListAdapter(this) }
    /**
     * The footer's action loads the page after the last one the list adapter holds, e.g.
     * currentPageNo 3 requests page 4.
     */
    private val footerAdapter by lazy { RecyclerViewFooterAdapter(false) { loadChanges(listAdapter.currentPageNo + 1) } }
    /**
     * Restored from saved state and applied to the view flipper in onViewCreated; it stays 0 on a
     * fresh start.
     */
    private var viewFlipperDisplayedChild: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        with(childFragmentManager) {
            // Registered before super.onCreate so that a filters sheet the child manager restores
            // during super.onCreate also gets its module name and listener, and not only sheets
            // shown later.
            addFragmentOnAttachListener { _, fragment ->
                if (fragment is ModuleFiltersFragment) {
                    fragment.moduleName = MODULE
                    fragment.filterSwitchListener = this@ChangeListFragment
                }
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the nullable field because this can run after onDestroyView, when binding would
        // throw; with no view it saves child 0.
        val viewFlipperDIsplayedChild = _binding?.viewFlipper?.displayedChild ?: 0
        outState.putInt(
            VIEW_FLIPPER_DISPLAYED_CHILD_KEY,
            viewFlipperDIsplayedChild
        )
        outState.putString(PREV_SEARCH_QUERY_KEY, prevSearchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FragmentChangeListBinding.bind(view)
        savedInstanceState?.also {
            viewFlipperDisplayedChild =
                it.getInt(VIEW_FLIPPER_DISPLAYED_CHILD_KEY, 0)
            prevSearchQuery = it.getString(PREV_SEARCH_QUERY_KEY, "")
        }
        binding.viewFlipper.displayedChild = viewFlipperDisplayedChild
        updateFilterName()
        // Turns off the list's own nested scrolling, leaving scrolling to its parent container.
        ViewCompat.setNestedScrollingEnabled(binding.rvChangeList, false)
        binding.rvChangeList.apply {
            // Assumes the layout gives the RecyclerView a LinearLayoutManager; any other type
            // makes this cast throw.
            val linearLayoutManager = layoutManager as LinearLayoutManager
            addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
                override fun hasMorePages(): Boolean {
                    return listViewModel.hasMorePages
                }

                // Counting both RUNNING and LOADMORE as loading keeps the scroll listener from
                // requesting another page while a request is still in flight.
                override fun isLoading(): Boolean {
                    return listViewModel.networkState.value?.status == PaginationStatus.RUNNING ||
                            listViewModel.networkState.value?.status == PaginationStatus.LOADMORE
                }

                override fun loadNextPage() {
                    loadChanges(listAdapter.currentPageNo + 1)
                }
            })
            // The footer adapter comes after the change items, so its state row renders below the
            // last change.
            adapter = ConcatAdapter(listAdapter, footerAdapter)
        }
        binding.btnBack.setOnClickListener {
            findNavController().navigateUp()
        }
        binding.tvFilter.setOnClickListener {
            // The tag lookup stops a second filters sheet while one is already added.
            val existingFragment = childFragmentManager.findFragmentByTag("module_filters_fragment")
            if (existingFragment == null || !existingFragment.isAdded)
                ModuleFiltersFragment.newInstance(MODULE, null).show(childFragmentManager, "module_filters_fragment")
        }

        binding.searchView.apply {
            setOnQueryTextListener(object : QueryTextListener() {
                // Submitting a query restarts from page 1 with the current search text.
                override fun onQueryTextSubmit(query: String): Boolean {
                    loadChanges()
                    return true
                }
            })
            // Closing the search also reloads page 1, using whatever text the search view then
            // returns.
            setOnCloseClickListener {
                loadChanges()
            }
            setOnBackClickListener {
                findNavController().navigateUp()
            }
        }
        metaInfoViewModel.changeMetaInfoLiveData.observe(viewLifecycleOwner) { networkState ->
            handleChangeMetaInfoNetworkState(networkState)
        }
        // Each filter event from the shared view model reloads the list from page 1.
        metaInfoViewModel.changeFilterSingleEvent.observe(viewLifecycleOwner) {
            loadChanges()
        }
        metaInfoViewModel.changeFilterLiveData.observe(viewLifecycleOwner) { networkState ->
            handleChangeDefaultFilterNetworkState(networkState)
        }
        listViewModel.changeList.observe(viewLifecycleOwner) {
            listAdapter.submitList(it)
        }
        listViewModel.networkState.observe(viewLifecycleOwner) {
            // The footer is given a one-item list that holds the latest state, which may be null.
            footerAdapter.submitList(mutableListOf(it))
            // A finished load ends a pull-to-refresh.
            if (it?.status != PaginationStatus.RUNNING) {
                binding.swlChangeList.isRefreshing = false
            }
        }
        // Keeps the customer label in step with the app-wide selected customer.
        AppDelegate.getInstance().customerLiveData.observe(viewLifecycleOwner) {
            binding.customerView.bindCustomer(it)
        }
        binding.swlChangeList.setOnRefreshListener(this@ChangeListFragment)

        // Metadata is fetched only while the list view model has no network state, i.e. before any
        // list load; after a configuration change the retained state skips this refetch.
        if (listViewModel.networkState.value == null) {
            metaInfoViewModel.getChangeMetaInfoAndDefaultFilter()
        }
    }

    override fun onModuleChanged(requestTypeTobeDisplayed: String) {
        // The change list has no module-specific handling.
    }


    /**
     * Drives visibility from the metadata request: SUCCESS shows the list, RUNNING shows only the
     * loading view, and error statuses show the empty view; a null state leaves the views
     * unchanged.
     */
    private fun handleChangeMetaInfoNetworkState(networkState: NetworkState?) {
        when (networkState?.status) {
            Status.SUCCESS -> {
                binding.apply {
                    searchView.setLoading(false)
                    swlChangeList.isRefreshing = false
                    rvChangeList.visibility = View.VISIBLE
                    includedEmptyView.rootContainer.visibility = View.GONE
                    includedLoadingView.rootContainer.visibility = View.GONE
                }
            }
            // RUNNING does not stop the refresh indicator, so a pull-to-refresh spinner keeps
            // turning while metadata loads.
            Status.RUNNING -> {
                binding.apply {
                    searchView.setLoading(false)
                    rvChangeList.visibility = View.GONE
                    includedEmptyView.rootContainer.visibility = View.GONE
                    includedLoadingView.rootContainer.visibility = View.VISIBLE
                }
            }
            // All these error statuses share one empty view showing the state's message and image
            // (forbidden and suspended accounts come as FAILED and LOGOUT).
            // Only LOGOUT additionally shows the logout dialog.
            Status.FAILED, Status.LOGOUT, Status.EMPTY, Status.NO_NETWORK -> {
                binding.apply {
                    searchView.setLoading(false)
                    swlChangeList.isRefreshing = false
                    includedLoadingView.rootContainer.visibility = View.GONE
                    includedEmptyView.rootContainer.visibility = View.VISIBLE
                    rvChangeList.visibility = View.GONE
                    includedEmptyView.message.text = networkState.message
                    includedEmptyView.icon.setImageResource(networkState.imageRes)
                }
                if (networkState.status == Status.LOGOUT) {
                    showLogoutDialog(networkState.message)
                }
            }
            null -> {}
        }

    }

    /**
     * Works like the metadata handler but also hides or shows the view flipper and the customer
     * selector, and refreshes the filter label once the default filter has loaded.
     */
    private fun handleChangeDefaultFilterNetworkState(networkState: NetworkState?) {
        when (networkState?.status) {
            Status.SUCCESS -> {
                binding.apply {
                    viewFlipper.visibility = View.VISIBLE
                    searchView.setLoading(false)
                    swlChangeList.isRefreshing = false
                    rvChangeList.visibility = View.VISIBLE
                    includedEmptyView.rootContainer.visibility = View.GONE
                    includedLoadingView.rootContainer.visibility = View.GONE
                    updateFilterName()
                    // The customer selector is shown only when MSP is accessible. Tapping it
                    // opens the customer chooser.
                    if (MspUtils.isMspAccessible()) {
                        customerView.visibility = View.VISIBLE
                        // Binds the current customer right away; later changes arrive through the
                        // customerLiveData observer.
                        customerView.bindCustomer(AppDelegate.getInstance().customer)
                        customerView.setOnClickListener {
                            // The same tag check as the filters sheet keeps a second customer
                            // chooser from opening while one is added.
                            val existingFragment = childFragmentManager.findFragmentByTag("customer_bottom_sheet_tag")
                            if (existingFragment == null || !existingFragment.isAdded)
                                CustomerChooserBottomSheetFragment.newInstance(null, true)
                                    .show(childFragmentManager, "customer_bottom_sheet_tag")
                        }
                    } else {
                        customerView.visibility = View.GONE
                    }
                }
            }
            Status.RUNNING -> {
                binding.apply {
                    viewFlipper.visibility = View.GONE
                    customerView.visibility = View.GONE
                    searchView.setLoading(false)
                    rvChangeList.visibility = View.GONE
                    includedEmptyView.rootContainer.visibility = View.GONE
                    includedLoadingView.rootContainer.visibility = View.VISIBLE
                }
            }
            Status.FAILED, Status.LOGOUT, Status.EMPTY, Status.NO_NETWORK -> {
                binding.apply {
                    viewFlipper.visibility = View.GONE
                    customerView.visibility = View.GONE
                    searchView.setLoading(false)
                    swlChangeList.isRefreshing = false
                    rvChangeList.visibility = View.GONE
                    includedLoadingView.rootContainer.visibility = View.GONE
                    includedEmptyView.rootContainer.visibility = View.VISIBLE
                    includedEmptyView.message.text = networkState.message
                    includedEmptyView.icon.setImageResource(networkState.imageRes)
                }
                if (networkState.status == Status.LOGOUT) {
                    showLogoutDialog(networkState.message)
                }
            }
            null -> {}
        }
    }

    /**
     * Opens the detail screen with the change id passed as the "change_id" extra.
     */
    override fun onItemClick(change: ChangeListResponse.Change) {
        val intent = Intent(requireContext(), ChangeDetailActivity::class.java)
        intent.putExtra("change_id", change.id)
        detailLauncher.launch(intent)
    }


    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires; the empty callback ignores whatever result the detail screen
     * returns.
     */
    private val detailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    /**
     * Shows the stored filter name, except that any name containing "trash" (case-sensitive) is
     * replaced by the localized trash string, e.g. "trash_items" shows R.string.trash while "Open
     * Changes" is shown as is.
     */
    private fun updateFilterName() {
        val title = AppDelegate.getInstance()
            .preferenceManager
            .prefChangeFilterName

        binding.tvFilter.text =
            if (title.contains("trash"))
            {
                getString(R.string.trash)
            } else {
                title
            }
    }

    /**
     * Defaults to page 1, so any call without an argument restarts the list.
     */
    private fun loadChanges(currentPageNo: Int = 1) {
        // Leading and trailing spaces are dropped, so "  fix " is sent as "fix".
        val searchQuery = binding.searchView.getQueryText().trim()
        // Anything past the first 50 entries is loaded as a further page.
        val isPagination = currentPageNo > 50
        listViewModel.getChangeList(searchQuery, currentPageNo, isPagination)
    }

    override fun onRefresh() {
        // A refresh reloads the list only when the default filter has loaded successfully and a
        // non-empty filter id is set.
        if (metaInfoViewModel.changeFilterLiveData.value?.status == Status.SUCCESS
            && AppDelegate.getInstance().changeFilterId != ""
        ) {
            loadChanges()
        } else {
            // Otherwise the spinner stops and metadata and filter are fetched again, and their
            // handlers show the loading and result views.
            binding.swlChangeList.isRefreshing = false
            metaInfoViewModel.getChangeMetaInfoAndDefaultFilter()
        }
    }

    companion object {
        private const val REQ_ID_CHANGE = "change_new"
        /**
         * The filter module name ModuleFiltersFragment knows changes by.
         */
        private const val MODULE = "change"
        /**
         * Bundle key for the view flipper's displayed child, written in onSaveInstanceState and
         * read in onViewCreated.
         */
        private const val VIEW_FLIPPER_DISPLAYED_CHILD_KEY = "view_flipper_displayed_child"
        /**
         * Bundle key for prevSearchQuery, used in the same save and restore pair.
         */
        private const val PREV_SEARCH_QUERY_KEY = "prev_search_query"
    }

    /**
     * The filter label is always updated, but the list reloads from page 1 only when the filters
     * sheet reports that a network call is needed.
     */
    override fun onFilterSwitched(isNetworkCalled: Boolean) {
        updateFilterName()
        if (isNetworkCalled) loadChanges()
    }

    /**
     * Clearing filters only updates the label and does not reload the list.
     */
    override fun onFiltersCleared() {
        updateFilterName()
    }

}
