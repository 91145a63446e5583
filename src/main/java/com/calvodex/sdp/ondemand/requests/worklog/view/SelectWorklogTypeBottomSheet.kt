/*
 * Shows a searchable, paged list of worklog types in a bottom sheet and passes the type the user
 * picks to a listener. onCreate reads the request, change and task ids from the arguments, and
 * every page request sends them to the view model. The view model's list LiveData feeds the
 * adapter, and its network state decides which of the shimmer, the empty/error view or the list is
 * visible. More pages load when the list is scrolled to its end or from the footer or adapter
 * callbacks, each starting at the current item count plus one; a change in the search text starts
 * again at index 1. The caller must set ionWorklogTypeClicked before any item can be clicked.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.SelectTechnicianWorklogBottomsheetBinding
import com.calvodex.sdp.ondemand.requests.worklog.adapter.IonWorklogTypeClicked
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorkLogTypeAdapter
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.SelectWorkLogTypeViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class SelectWorklogTypeBottomSheet : BaseBottomSheetDialogFragment(), IonWorklogTypeClicked {

    /**
     * Non-null only between onCreateView and onDestroyView, so the !! uses in the scroll, search
     * and load callbacks rely on those running while the view exists.
     */
    private var binding: SelectTechnicianWorklogBottomsheetBinding? = null
    private var requestId: String? = null
    private var changeId: String? = null
    private var taskId: String? = null
    var selectedWorklogType: WorklogResponse.Worklog.WorklogType? = null
    private val viewModel: SelectWorkLogTypeViewModel by viewModels()
    /**
     * Must be assigned by the caller before a type is clicked, or onWorklogTypeClicked throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ionWorklogTypeClicked: IonWorklogTypeClicked
    /**
     * Lazy because its callback refers to the adapter itself. Start indexes are 1-based: with 20
     * items loaded, the next request starts at 21.
     */
    private val workLogTypeAdapter: WorkLogTypeAdapter by lazy {
        WorkLogTypeAdapter(this) {
            loadWorkLogTypes(workLogTypeAdapter.itemCount + 1, binding!!.searchview.query.toString())
        }
    }
    /**
     * Receives each non-null network state, and its callback requests the next page with the
     * current search text, the same way the list adapter's callback does.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(false) {
        loadWorkLogTypes(workLogTypeAdapter.itemCount + 1, binding!!.searchview.query.toString())
    }
    /**
     * List rows come first and the single footer item comes after them, so the footer always sits
     * at the end of the list.
     */
    private val concatAdapter by lazy { ConcatAdapter(workLogTypeAdapter, footerAdapter) }

    /**
     * Any of the three ids may be null when its argument was not supplied, and it is passed on as
     * null.
     */
    fun loadWorkLogTypes(startIndex: Int, searchValue: String) {
        viewModel.getWorkLogTypeList(
            startIndex,
            searchValue,
            requestId,
            changeId,
            taskId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogThemeScrollable)
        // With no arguments bundle, all three ids stay null.
        arguments?.let {
            requestId = it.getString("request_id")
            changeId = it.getString("change_id")
            taskId = it.getString("task_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SelectTechnicianWorklogBottomsheetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.searchview.queryHint = getString(R.string.search_worklog_type)
        binding!!.noResultsFoundText.text = getString(R.string.worklog_types)
        val linearLayoutManager = CustomLinearLayoutManager(context)
        binding!!.recyclerview.layoutManager = linearLayoutManager
        binding!!.recyclerview.adapter = concatAdapter
        // Requests the next page once the list is scrolled to its end.
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.itemCount
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

                // True unless a load is already in flight, which keeps repeated scroll events from
                // sending duplicate page requests.
                val isNotRunningAndLoadMoreAndErrorRetry =
                    viewModel.networkState.value?.status != PaginationStatus.RUNNING && viewModel.networkState.value?.status != PaginationStatus.LOADMORE

                if (isNotRunningAndLoadMoreAndErrorRetry) {
                    // Loads only when more rows exist, the last item is visible and at least one
                    // full page is held. Example with pageSize 20: 20 items, first visible 12 and
                    // 8 visible gives 20 >= 20, so the load starts at 21.
                    if (viewModel.hasMoreRows
                        && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= viewModel.pageSize
                    ) loadWorkLogTypes(
                        workLogTypeAdapter.itemCount + 1,
                        binding!!.searchview.query.toString()
                    )
                }
            }
        })
        binding!!.searchview.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves a submit to the default handling, because the search
                // already runs on every text change.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Each change restarts from index 1 with the new text, and null text becomes an
                // empty search.
                loadWorkLogTypes(1, newText ?: "")
                return true
            }
        })
        viewModel.workLogTypes.observe(viewLifecycleOwner) { workLogTypes ->
            workLogTypeAdapter.submitList(workLogTypes)
        }

        viewModel.networkState.observe(viewLifecycleOwner, ::handleNetworkState)
        // Loads only when no state exists yet. If the view is recreated while the view model
        // survives, the existing state is observed again rather than fetched again.
        if (viewModel.networkState.value == null) {
            loadWorkLogTypes(workLogTypeAdapter.itemCount + 1, binding!!.searchview.query.toString())
        }
    }

    private fun handleNetworkState(paginationNetworkState: PaginationNetworkState?) {
        binding!!.apply {
            // The footer gets every non-null state, so it can show loading and errors at the end
            // of the list.
            paginationNetworkState?.let { footerAdapter.setItems(listOf(it)) }
            when (paginationNetworkState?.status) {
                // A null state leaves all visibility unchanged.
                null -> {
                }
                PaginationStatus.LOADING -> {
                    includeEmptyErrorShimmerLayout.root.visibility = View.VISIBLE
                    includeEmptyErrorView.root.visibility = View.GONE
                    recyclerview.visibility = View.GONE
                }
                // Empty and error hide the list and show the message and image from the state
                // instead.
                PaginationStatus.EMPTY, PaginationStatus.ERROR -> {
                    includeEmptyErrorShimmerLayout.root.visibility = View.GONE
                    includeEmptyErrorView.txtEmptyInfo.text =
                        paginationNetworkState.message
                    includeEmptyErrorView.root.visibility = View.VISIBLE
                    includeEmptyErrorView.imageView5.setImageResource(paginationNetworkState.imageResId)
                    recyclerview.visibility = View.GONE
                }
                PaginationStatus.SUCCESS, PaginationStatus.COMPLETED -> {
                    includeEmptyErrorShimmerLayout.root.visibility = View.GONE
                    includeEmptyErrorView.root.visibility = View.GONE
                    recyclerview.visibility = View.VISIBLE
                }
                PaginationStatus.LOADMORE, PaginationStatus.RUNNING -> {
                    includeEmptyErrorShimmerLayout.root.visibility = View.GONE
                    includeEmptyErrorView.root.visibility = View.GONE
                    recyclerview.visibility = View.VISIBLE
                }
                // Keeps the loaded rows visible and reports the failed page load through
                // showErrorMessage instead of replacing the list.
                PaginationStatus.ONLY_FOOTER_ERROR -> {
                    includeEmptyErrorShimmerLayout.root.visibility = View.GONE
                    includeEmptyErrorView.root.visibility = View.GONE
                    recyclerview.visibility = View.VISIBLE
                    showErrorMessage(paginationNetworkState.message)
                }
            }
        }
    }

    /**
     * Dismisses the sheet first, then forwards the clicked type to the listener set by the caller.
     */
    override fun onWorklogTypeClicked(owner: WorklogResponse.Worklog.WorklogType) {
        dismiss()
        ionWorklogTypeClicked.onWorklogTypeClicked(owner)
    }
}
