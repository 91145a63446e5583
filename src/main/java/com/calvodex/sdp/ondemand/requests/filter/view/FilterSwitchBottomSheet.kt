/*
 * Shows a bottom sheet of saved filters for either the request or the change module, picked by the
 * "origin" argument, and reports the user's choice to the host through IFilterSwitchInterface.
 * Filter data comes from a MetaInfoViewModel shared with the activity. Its filterList feeds
 * RequestFilterAdapter, and its networkState decides which of the loading view, empty view and
 * list is visible, and what the footer row shows. Loading starts in onViewCreated only when the
 * view model has no state yet or holds another module's list; later pages are asked for by the
 * scroll listener or the footer through loadFilters.
 */
package com.calvodex.sdp.ondemand.requests.filter.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.FragmentBottomSheetFilterlistBinding
import com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager
import com.calvodex.sdp.ondemand.utils.MetaInfoViewModel
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * Implements RequestFilterAdapter.Interaction so that a tapped filter row calls back into
 * onFilterSelected here.
 */
class FilterSwitchBottomSheet :
    BaseBottomSheetDialogFragment(),
    RequestFilterAdapter.Interaction {
    /**
     * Holds the binding only between onCreateView and onDestroyView; the observers reach it
     * through !! safely only because they are bound to viewLifecycleOwner.
     */
    private var binding: FragmentBottomSheetFilterlistBinding? = null
    /**
     * Set in onCreate from the "origin" argument, defaulting to "request"; only "request" and
     * "change" select a branch anywhere below, and other values fall through every when and if.
     */
    private lateinit var module: String

    /**
     * Scoped to the activity, so the cached list and network state outlive this sheet and are
     * still there when it is opened again, which is why onViewCreated checks which module they
     * belong to.
     */
    private val viewModel: MetaInfoViewModel by activityViewModels()

    private fun getModule(): String = module

    /**
     * Lazy so that module is read on first use, after onCreate has set it; the adapter gets the
     * currently saved filter id of the matching module, or null for any other module.
     */
    private val filterAdapter by lazy {
        return@lazy RequestFilterAdapter(
            this,
            when (getModule()) {
                "request" -> AppDelegate.getInstance().requestCurrentFilterId
                "change" -> AppDelegate.getInstance().changeCurrentFilterId
                else -> null
            }
        )
    }

    /**
     * The footer's callback asks for the next page after the rows already shown; for example, with
     * 20 filter rows it calls loadFilters(21, true).
     */
    private val footerAdapter = RecyclerViewFooterAdapter(false) {
        loadFilters((filterAdapter.itemCount + 1), true)
    }

    /**
     * Filter rows come first and the single footer row last; lazy because filterAdapter cannot be
     * built before module is known.
     */
    private val concatenatedAdapter by lazy {
        return@lazy ConcatAdapter(filterAdapter, footerAdapter)
    }

    /**
     * Must be assigned by the host before any filter or quick filter is picked, since every
     * selection path calls it.
     */
    lateinit var filterSwitchInterface: IFilterSwitchInterface

    /**
     * onFilterSelected receives the label of a quick request filter, while onFilterSwitched tells
     * whether a saved filter pick changed the stored filter id.
     */
    interface IFilterSwitchInterface {
        fun onFilterSelected(filterName: String)
        fun onFilterSwitched(switched: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because the style has to be set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        arguments?.apply {
            module = requireArguments().getString("origin", "request")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBottomSheetFilterlistBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The request module shows the quick filter group and highlights the entry matching the
        // stored request type; if the stored value matches none of the three strings, the
        // backgrounds stay as the layout defines them.
        when (getModule()) {
            "request" -> {
                binding!!.filterTitle.setText(R.string.my_request_s_filters)
                binding!!.allFilterCsl.visibility = View.VISIBLE
                when (AppDelegate.getInstance().prefs.prefCurrentRequestType) {
                    getString(R.string.all_requests) -> {
                        binding!!.activeView.setBackgroundResource(R.drawable.bg_filter_enable)
                        binding!!.myPendingView.setBackgroundResource(R.drawable.bg_filter_disable)
                        binding!!.overDueView.setBackgroundResource(R.drawable.bg_filter_disable)
                    }
                    getString(R.string.active_requests) -> {
                        binding!!.activeView.setBackgroundResource(R.drawable.bg_filter_enable)
                        binding!!.myPendingView.setBackgroundResource(R.drawable.bg_filter_disable)
                        binding!!.overDueView.setBackgroundResource(R.drawable.bg_filter_disable)
                    }
                    getString(R.string.overdue_requests) -> {
                        binding!!.overDueView.setBackgroundResource(R.drawable.bg_filter_enable)
                        binding!!.myPendingView.setBackgroundResource(R.drawable.bg_filter_disable)
                        binding!!.activeView.setBackgroundResource(R.drawable.bg_filter_disable)
                    }
                }
            }

            "change" -> {
                binding!!.filterTitle.setText(R.string.change_filters)
                binding!!.allFilterCsl.visibility = View.GONE
            }
        }
        val linearLayoutManagerWrapContent = CustomLinearLayoutManager(context)
        binding!!.filterListRv.layoutManager = linearLayoutManagerWrapContent

        binding!!.filterListRv.adapter = concatenatedAdapter

        val paginationScrollListener = object : PaginationScrollListener(linearLayoutManagerWrapContent) {
            override fun loadMoreItems() {
                loadFilters((filterAdapter.itemCount+1),true)
            }

            override fun isLastPage(): Boolean {
                return !viewModel.isLastPage
            }

            // Reports loading during both the first load and a page load, so scrolling cannot
            // start a second request while one is running.
            override fun isLoading(): Boolean {
                if (viewModel.networkState.value?.status == PaginationStatus.RUNNING ||
                    viewModel.networkState.value?.status == PaginationStatus.LOADMORE
                )
                    return true
                return false
            }
        }

        binding!!.filterListRv.addOnScrollListener(paginationScrollListener)

        binding!!.refreshBtn.setOnClickListener {


        }
        binding!!.activeView.setOnClickListener {

            // Quick filters keep the current saved filter id and change only the name and query
            // constant, then pass the label to the host; the sheet is not dismissed here.
            AppDelegate.getInstance().saveCurrentFilterId(
                AppDelegate.getInstance().requestCurrentFilterId,
                getString(R.string.active_requests),
                ServerQueryConstants.ALL_MY_ACTIVE_REQUESTS
            )
            filterSwitchInterface.onFilterSelected(getString(R.string.active_requests))

        }
        binding!!.myPendingView.setOnClickListener {

            AppDelegate.getInstance().saveCurrentFilterId(
                AppDelegate.getInstance().requestCurrentFilterId,
                getString(R.string.my_pending_requests),
                ServerQueryConstants.ALL_MY_REQUESTS
            )
            filterSwitchInterface.onFilterSelected(getString(R.string.my_pending_requests))
        }

        binding!!.overDueView.setOnClickListener {

            AppDelegate.getInstance().saveCurrentFilterId(
                AppDelegate.getInstance().requestCurrentFilterId,
                getString(R.string.overdue_requests),
                ServerQueryConstants.MY_OVERDUE_REQUESTS
            )
            filterSwitchInterface.onFilterSelected(getString(R.string.overdue_requests))
        }

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and rebind each time the sheet is shown.
        viewModel.filterList.observe(viewLifecycleOwner) {
            filterAdapter.submitList(it)
        }

        viewModel.networkState.observe(viewLifecycleOwner) {
            handleFilterListPaginationNetworkState(it)
        }

        // A null network state means the shared view model has never loaded, so it fetches for
        // this module and then loads the first page from index 0 as a non-load-more call.
        if (viewModel.networkState.value == null) {
            viewModel.fetchFilters(getModule())
            loadFilters(0,false)
        }
        else{
            // Reload when the cached filters belong to another module
            val filterList = viewModel.filterList.value ?: emptyList()
            // The first item stands for the whole list; an empty cached list is reloaded.
            if(filterList.isEmpty() ||
                filterList[0].module != getModule()){
                // The old list is cleared first so that rows from the other module are not shown
                // while the new ones load.
                viewModel.filterList.value = null
                viewModel.fetchFilters(getModule())
                loadFilters(0,false)
            }
        }

    }


    /**
     * Switches between the loading view, empty view and list based on the status; a null state
     * matches no branch and changes nothing.
     */
    private fun handleFilterListPaginationNetworkState(paginationNetworkState: PaginationNetworkState?) {
        when (paginationNetworkState?.status) {

            //Loading view displaying
            PaginationStatus.RUNNING -> {
                binding!!.loadingItemRequest.root.visibility = View.VISIBLE
                binding!!.emptyViewRequest.root.visibility = View.GONE
                binding!!.filterListRv.visibility = View.GONE
            }

            //load more filters
            PaginationStatus.LOADMORE -> {
                binding!!.loadingItemRequest.root.visibility = View.GONE
                binding!!.emptyViewRequest.root.visibility = View.GONE
                binding!!.filterListRv.visibility = View.VISIBLE
                // The state goes to the footer so that it shows a loading row below the visible
                // list.
                footerAdapter.submitList(mutableListOf(paginationNetworkState))
            }

            //Completed, empty, error initial loading
            PaginationStatus.COMPLETED,
            PaginationStatus.EMPTY,
            PaginationStatus.ERROR -> {
                // COMPLETED is grouped with EMPTY and ERROR, so all three hide the list and show
                // the empty view with the message and image carried by the state.
                binding!!.loadingItemRequest.root.visibility = View.GONE
                binding!!.emptyViewRequest.root.visibility = View.VISIBLE
                binding!!.refreshBtn.clearAnimation()
                binding!!.emptyViewRequest.filterEmptyMessageTv.text =
                    paginationNetworkState.message
                binding!!.emptyViewRequest.filterEmptyImage
                    .setImageResource(paginationNetworkState.imageResId)
                binding!!.filterListRv.visibility = View.GONE
            }

            //Completed in pagination gets
            PaginationStatus.FOOTERCOMPLETED -> {
                binding!!.refreshBtn.clearAnimation()
                binding!!.loadingItemRequest.root.visibility = View.GONE
                binding!!.emptyViewRequest.root.visibility = View.GONE
                binding!!.filterListRv.visibility = View.VISIBLE
                // The footer is only updated when there are more than 10 rows; with 8 rows it
                // keeps whatever state it was last given.
                if (filterAdapter.itemCount > 10)
                    footerAdapter.submitList(mutableListOf(paginationNetworkState))
            }

            PaginationStatus.FOOTERERROR -> {
                binding!!.loadingItemRequest.root.visibility = View.GONE
                binding!!.emptyViewRequest.root.visibility = View.GONE
                // A footer error keeps the list visible so the footer placed in it can be retried.
                binding!!.filterListRv.visibility = View.VISIBLE
                footerAdapter.submitList(mutableListOf(paginationNetworkState))
            }

            PaginationStatus.REGIONCHANGED -> {
                // The status message is handed to onRegionChanged from the base class.
                onRegionChanged(paginationNetworkState.message)
            }
        }
    }

    /**
     * The sheet is dismissed first, and the host then learns whether the pick differs from the
     * stored id; picking the current filter saves nothing and reports false. Request saves the
     * internal name as well, while change saves only id and name.
     */
    override fun onFilterSelected(filter: FilterListResponse.ViewFilters) {
        dismiss()
        if (getModule() == "request"){
            if (AppDelegate.getInstance().requestCurrentFilterId != filter.id) {
                AppDelegate.getInstance()
                    .saveCurrentFilterId(filter.id, filter.name, filter.internalName)
                filterSwitchInterface.onFilterSwitched(true)
            }
            else {
                filterSwitchInterface.onFilterSwitched(false)
            }
        }
        else if(getModule() == "change"){
            if (AppDelegate.getInstance().changeCurrentFilterId != filter.id) {
                AppDelegate.getInstance().saveChangeCurrentFilterId(filter.id, filter.name)
                filterSwitchInterface.onFilterSwitched(true)
            }
            else {
                filterSwitchInterface.onFilterSwitched(false)
            }
        }
    }

    /**
     * startIndex 0 with isLoadMore false is the first load, and later pages pass the next index
     * with true; any module other than "request" or "change" loads nothing.
     */
    fun loadFilters(startIndex: Int, isLoadMore: Boolean) {
        if (getModule() == "request") {
            viewModel.loadRequestFilters(
                startIndex = startIndex,
                loadMore = isLoadMore
            )
        } else if (getModule() == "change") {
            viewModel.loadChangeFilters(
                startIndex = startIndex,
                loadMore = isLoadMore
            )
        }
    }
}
