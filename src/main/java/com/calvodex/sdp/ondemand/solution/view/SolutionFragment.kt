/*
 * Shows a paged, searchable list of solutions with an approval-status filter and, when the account
 * allows, an MSP customer selector. The view model holds the query settings (search field, status
 * filter, request id, customer) and publishes both the list and a pagination state. The fragment
 * restores filter and search positions from saved state, then binds a ConcatAdapter of solution
 * rows plus a footer that mirrors the latest pagination state. Scrolling near the end calls
 * loadNextPage, and pull-to-refresh restarts at page 1. handlePaginationNetworkState switches
 * between the loading, list and empty layouts. The binding exists only from onViewCreated until
 * onDestroyView, so every binding!! caller must run inside that window.
 */
package com.calvodex.sdp.ondemand.solution.view

import app.actions.FragmentAttachDispatcher
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.FragmentSolutionBinding
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.fieldsupdate.MultiActionClickListener
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionInvoker
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.zoho.apptics.analytics.AppticsScreenTracker
import app.dispatch.ResultDispatcher

class SolutionFragment : BaseFragment(R.layout.fragment_solution), SolutionListAdapter.OnSolutionClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Index into solution_search_field_names that also picks the search hint. It starts at 3, but
     * a restored state that lacks the key yields 0.
     */
    var searchFilterPosition = 3
    /**
     * Index used for both all_solutions_filter (the label) and
     * all_solution_filter_type_filter_list (the filter value), so both arrays need an entry at
     * every position.
     */
    var solutionFilterPosition = 0
    /**
     * The value 1 means the view flipper shows the search view and swipe refresh is turned off. It
     * is saved and restored with the other positions.
     */
    @JvmField var displayedChild = 0
    /**
     * Only a non-empty query is re-sent to the view model when setSearchFilter changes the search
     * field.
     */
    var searchQuery: String = ""
    var requestSubject: String? = null
    var binding: FragmentSolutionBinding? = null
    /**
     * When non-null, a clicked solution's intent goes to this dispatcher instead of starting an
     * activity, and the MSP customer view stays hidden. It must be set before onViewCreated for
     * the hiding to apply.
     */
    var mspCustomerState: ResultDispatcher? = null
    var showBackButton = true

    val viewModel: SolutionViewModel by viewModels()

    /**
     * Shows whatever pagination state handlePaginationNetworkState submits to it, so it can appear
     * after the last row.
     */
    val footerAdapter = RecyclerViewFooterAdapter(true) { ResolutionInvoker(this, 4).invoke() }

    val solutionAdapter = SolutionListAdapter(this)

    /**
     * Solution rows come first and the footer last. loadNextPage counts only solutionAdapter, so
     * the footer row never shifts the next page's start index.
     */
    val concatAdapter = ConcatAdapter(solutionAdapter, footerAdapter)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppticsScreenTracker.attachScreen("SolutionFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so it is already in place when super.onCreate
        // re-attaches restored child fragments.
        childFragmentManager.addFragmentOnAttachListener(FragmentAttachDispatcher(this, 23))
        super.onCreate(savedInstanceState)
        requestSubject = arguments?.getString("solution_args_request_subject")
        // The request id and requestSubject are both needed in onViewCreated to open the search
        // with the subject already typed in.
        viewModel.globalSearchText = arguments?.getString("solution_args_request_id")
        // The drawer opens this fragment without arguments; then the back button shows, as by default.
        showBackButton = arguments?.getBoolean("back_button", true) ?: true
        viewModel.category = arguments?.getString("msp_customer_id")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point onRefresh, loadNextPage, handlePaginationNetworkState and
        // setSearchFilter must not run, because each of them dereferences binding with !!.
        binding = null
    }

    /**
     * Opens the solution's details with this screen's request id (kept in globalSearchText) and subject. When
     * mspCustomerState is set, it receives the intent instead of the activity being started.
     */
    override fun onSolutionClick(solution: SolutionListResponse.Solution) {
        val intent = Intent(context, SolutionDetailsActivity::class.java)
        intent.putExtra("solution_id", solution.id)
        intent.putExtra("solution_args_request_id", viewModel.globalSearchText)
        intent.putExtra("solution_args_request_subject", requestSubject)
        mspCustomerState?.invoke(intent)
            ?: startActivity(intent)
    }

    override fun onDetach() {
        super.onDetach()
        AppticsScreenTracker.detachScreen(System.currentTimeMillis())
    }

    /**
     * The four values written here are read back in onViewCreated when the view is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("selected_solution_filter_position", solutionFilterPosition)
        outState.putInt("selected_search_filter_position", searchFilterPosition)
        outState.putString("search_query", searchQuery)
        outState.putInt("displayed_child", displayedChild)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentSolutionBinding.bind(view)
        binding?.apply {
            // Runs only on recreation. A missing key falls back to 0 (or "" for the query), which
            // replaces the field defaults above.
            savedInstanceState?.let {
                searchQuery = it.getString("search_query", "")
                searchFilterPosition = it.getInt("selected_search_filter_position", 0)
                solutionFilterPosition = it.getInt("selected_solution_filter_position", 0)
                displayedChild = it.getInt("displayed_child", 0)
                // In search mode the hint follows searchFilterPosition. For example, 2 gives the
                // content hint, and any value above 3 gives the id hint.
                if (displayedChild == 1) {
                    searchView.queryHint = when (searchFilterPosition) {
                        0 -> getString(R.string.search_solution_all_fields)
                        1 -> getString(R.string.search_solution_title)
                        2 -> getString(R.string.search_solution_content)
                        3 -> getString(R.string.search_solution_keywords)
                        else -> getString(R.string.search_solution_id)
                    }
                    viewFlipper.setDisplayedChild(displayedChild)
                    swipeRefreshLayout.isEnabled = false
                } else {
                    swipeRefreshLayout.isEnabled = true
                }
            }

            tvSolutionFilter.text = getString(R.string.all_solutions)

            ibSearch.setOnClickListener(MultiActionClickListener(9, this@SolutionFragment, this))

            searchView.setOnCloseClickListener(SolutionResetAction(this@SolutionFragment, this, 0))

            searchView.setOnBackClickListener(SolutionResetAction(this@SolutionFragment, this, 1))

            // Three cases: an external dispatcher hides the customer view; otherwise MSP access
            // shows it bound to the current customer; if neither applies, it stays hidden.
            if (mspCustomerState != null) {
                mspCustomerView.visibility = View.GONE
            } else if (MspUtils.isMspAccessible()) {
                mspCustomerView.visibility = View.VISIBLE
                mspCustomerView.bindCustomer(AppDelegate.getInstance().customer)
                mspCustomerView.setOnClickListener(SolutionFilterClickListener(this@SolutionFragment, 0))
            } else {
                mspCustomerView.visibility = View.GONE
            }

            // A single position drives both the visible label and the value the view model filters
            // on, so the two always match.
            tvSolutionFilter.text = resources.getStringArray(R.array.all_solutions_filter)[solutionFilterPosition]
            viewModel.approvalStatusFilter =
                resources.getStringArray(R.array.all_solution_filter_type_filter_list)[solutionFilterPosition]
            viewModel.searchField = resources.getStringArray(R.array.solution_search_field_names)[searchFilterPosition]

            searchView.showBackButton = showBackButton
            searchView.showBackButton = showBackButton

            // Without a back button, the search view switches to the default background, a search
            // icon and 16dp side padding, and the header gets 16dp margins on start, top and
            // bottom.
            val dp16 = resources.getDimensionPixelOffset(R.dimen.dp_16)
            if (!showBackButton) {
                searchView.setBackgroundResource(R.drawable.bg_search_default)
                searchView.showCloseIconAlways = false
                searchView.setPaddingRelative(dp16, 0, dp16, 0)
                val lp = layHeader.layoutParams
                // The margins are set only if the layout params support them; other params types
                // are left unchanged.
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.setMargins(dp16, dp16, 0, dp16)
                }
                // Setting layoutParams again asks for a new layout, which applies the margin
                // change.
                layHeader.layoutParams = lp
                searchView.searchIconDrawableResource = R.drawable.search_icon
            }

            searchView.setOnQueryTextListener(SolutionFragmentCallback(this@SolutionFragment, 0))

            tvSolutionFilter.setOnClickListener(SolutionFilterClickListener(this@SolutionFragment, 1))

            ibSearchFilter.setOnClickListener(SolutionFilterClickListener(this@SolutionFragment, 2))

            // Observing Ui events
            viewModel.solutionListState.observe(viewLifecycleOwner, this@SolutionFragment::handlePaginationNetworkState)
            // The observers are tied to viewLifecycleOwner, so they stop at onDestroyView, which
            // is the point where binding becomes null.
            viewModel.solutionList.observe(viewLifecycleOwner, SolutionFragmentCallback(this@SolutionFragment, 1))
            viewModel.messageEvent.observe(viewLifecycleOwner, SolutionFragmentCallback(this@SolutionFragment, 2))
            AppDelegate.getInstance().customerLiveData.observe(viewLifecycleOwner, SolutionFragmentCallback(this@SolutionFragment, 3))

            // This cast requires the layout to declare a LinearLayoutManager on the list; any
            // other manager throws here.
            val layoutManager = rvSolutionsList.layoutManager as LinearLayoutManager

            rvSolutionsList.adapter = concatAdapter

            rvSolutionsList.apply {
                // Adding scroll listener for pagination
                addOnScrollListener(object : PaginationScrollListener(layoutManager) {
                    /**
                     * Checks whether more pages are available
                     */
                    override fun hasMorePages(): Boolean {
                        return viewModel.hasMoreRows
                    }

                    /**
                     * Checks whether the current page is loading
                     */
                    override fun isLoading(): Boolean {
                        // Both RUNNING and LOADMORE count as in flight, so scrolling cannot start
                        // a second page request while one is still loading.
                        val status = viewModel.solutionListState.value?.status
                        return status == PaginationStatus.RUNNING || status == PaginationStatus.LOADMORE
                    }

                    /**
                     * Invokes the function to load the next page
                     */
                    override fun loadNextPage() {
                        this@SolutionFragment.loadNextPage()
                    }
                })
            }

            swipeRefreshLayout.setOnRefreshListener(this@SolutionFragment)

            // When both a request id and a subject were passed in, the search is opened and the
            // subject set as its query. Otherwise the first page is fetched only if the view model
            // has no list yet, so recreating the view does not fetch again.
            if (viewModel.globalSearchText != null && requestSubject != null) {
                ibSearch.performClick()
                searchView.setQueryText(requestSubject!!)
            } else if (viewModel.solutionList.value == null) {
                viewModel.getSolutionList(searchView.query.trim().toString(), 1, false)
            }
        }
    }

    override fun onRefresh() {
        // Restarts from index 1 without appending, which replaces the whole list with the current
        // query's results.
        viewModel.getSolutionList(binding!!.searchView.query.trim().toString(), 1, false)
    }

    /**
     * Function to load the next page
     */
    fun loadNextPage() {
        // The next start index is the number of rows shown plus one, e.g. 25 loaded rows start the
        // next request at 26. The true flag makes the results append.
        viewModel.getSolutionList(binding!!.searchView.query.trim().toString(), solutionAdapter.itemCount + 1, true)
    }

    private fun handlePaginationNetworkState(paginationNetworkState: PaginationNetworkState?) {
        binding!!.apply {
            when (paginationNetworkState?.status) {
                null -> {}

                PaginationStatus.RUNNING -> {
                    // Swipe refresh is disabled only in search mode, so this flag separates list
                    // mode from search mode. In list mode without a pull-refresh, the full loading
                    // layout shows and the list hides. In search mode, or during a pull-refresh,
                    // the list stays visible, and in search mode the search view shows its own
                    // loading state.
                    val wasVisible = swipeRefreshLayout.isEnabled
                    layLoading.root.visibility =  if (!swipeRefreshLayout.isRefreshing && wasVisible) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    layEmptyMessage.root.visibility = View.GONE
                    rvSolutionsList.visibility =
                        if (!wasVisible || swipeRefreshLayout.isRefreshing) View.VISIBLE else View.GONE
                    searchView.setLoading(!wasVisible)
                }

                PaginationStatus.SUCCESS -> {
                    rvSolutionsList.visibility = View.VISIBLE
                    searchView.setLoading(false)
                    swipeRefreshLayout.isRefreshing = false
                    layEmptyMessage.root.visibility = View.GONE
                    layLoading.root.visibility = View.GONE
                    // The footer gets the success state as well, so it stops showing a load-more
                    // or failure row.
                    footerAdapter.submitList(mutableListOf(paginationNetworkState))
                }

                // Problems with later pages keep the existing rows on screen, and only the footer
                // reflects the state.
                PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                    searchView.setLoading(false)
                    swipeRefreshLayout.isRefreshing = false
                    layLoading.root.visibility = View.GONE
                    layEmptyMessage.root.visibility = View.GONE
                    rvSolutionsList.visibility = View.VISIBLE
                    footerAdapter.submitList(mutableListOf(paginationNetworkState!!))
                }

                else -> {
                    searchView.setLoading(false)
                    swipeRefreshLayout.isRefreshing = false
                    layLoading.root.visibility = View.GONE
                    rvSolutionsList.visibility = View.GONE
                    // Any other status hides the list and shows the state's message and image. A
                    // LOGOUT status also opens the logout dialog with that same message.
                    layEmptyMessage.apply {
                        root.visibility = View.VISIBLE
                        message.text = paginationNetworkState!!.message
                        icon.setImageResource(paginationNetworkState.imageRes)
                        if (paginationNetworkState.status == PaginationStatus.LOGOUT) {
                            showLogoutDialog(paginationNetworkState.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * The position must be a valid index into solution_search_field_names. This method does not
     * update searchFilterPosition, so only the view model's field and the hint change here.
     */
    fun setSearchFilter(position: Int) {
        viewModel.searchField = resources.getStringArray(R.array.solution_search_field_names)[position]
        binding!!.apply {
            searchView.queryHint = when (position) {

                0 -> getString(R.string.search_solution_all_fields)

                1 -> getString(R.string.search_solution_title)

                2 -> getString(R.string.search_solution_content)

                3 -> getString(R.string.search_solution_keywords)

                else -> getString(R.string.search_solution_id)
            }
        }

        // A non-empty query that passes the view model's check is emitted again, so the current
        // search reruns against the new field.
        if (searchQuery != "" && viewModel.isValidSearch(searchQuery)) viewModel.searchSubject.onNext(searchQuery)
    }
}
