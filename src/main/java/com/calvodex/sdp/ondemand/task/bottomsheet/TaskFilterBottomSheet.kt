/*
 * Shows a paginated list of task filters in a bottom sheet and reports the user's pick to a host.
 * Data comes from the activity-scoped MetaInfoViewModel. Its taskFilters LiveData fills the list
 * adapter, and its networkState LiveData decides which of the loading, empty/error and list views
 * is shown, and what the footer row shows. Next pages are requested by the scroll listener or the
 * footer callback, both passing the current filter count plus one. The refresh button reloads from
 * 0. The host must set iFilterSwitchInterface before a filter can be picked, because picking a
 * filter calls it and then dismisses the sheet.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.BottomsheetTaskFilterBinding
import com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse
import com.calvodex.sdp.ondemand.task.adapter.TaskFilterAdapter
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager
import com.calvodex.sdp.ondemand.utils.MetaInfoViewModel
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class TaskFilterBottomSheet : BaseBottomSheetDialogFragment(), TaskFilterAdapter.Interaction {

    /**
     * Must be assigned by the host before any row is tapped, or onFilterSelected throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iFilterSwitchInterface: IFilterSwitchInterface
    /**
     * Set in onCreateView and cleared in onDestroyView, so LiveData callbacks use binding?. and do
     * nothing once the view is gone.
     */
    private var binding: BottomsheetTaskFilterBinding? = null
    /**
     * Scoped to the activity, so the loaded filters and network state outlive this sheet and are
     * still there when it is opened again.
     */
    private val metaInfoViewModel : MetaInfoViewModel by activityViewModels()
    val taskFilterAdapter = TaskFilterAdapter(this)
    val footerAdapter = RecyclerViewFooterAdapter(true) { // Pagination
        // Counts only filter rows, not the footer. For example, with 20 filters loaded, this
        // requests 21.
        metaInfoViewModel.fetchFilters(taskFilterAdapter.itemCount + 1, isPagination = true, isFilters = true)
    }

    interface IFilterSwitchInterface {
        fun onFilterSwitch(isFilterChanged: Boolean)
    }

    override fun onFilterSelected(taskFilter: FilterListResponse.ViewFilters) {
        AppDelegate.appDelegate.apply {
            val filterId = getTaskFilterId()
            // Picking the filter that is already stored writes nothing and reports false.
            val isFilterChanged = taskFilter.id != filterId
            if (isFilterChanged) {

                setTaskFilter(taskFilter.id,taskFilter.name)
                iFilterSwitchInterface.onFilterSwitch(true)
            }
            else{
                iFilterSwitchInterface.onFilterSwitch(false)
            }
        }

        // Runs in both branches, so any pick closes the sheet.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomsheetTaskFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        metaInfoViewModel.taskFilters.observe(viewLifecycleOwner) { taskFilters ->
            val filteredTaskFilters = taskFilters as ArrayList<FilterListResponse.ViewFilters>
            // Any delivered list counts as success. That hides the loading views through the
            // networkState observer and clears isLoading, so later pages can be requested.
            metaInfoViewModel.networkState.value = PaginationNetworkState.SUCCESS
            // Runs once the new list has been committed to the adapter
            taskFilterAdapter.submitList(filteredTaskFilters) {
                // Also runs after each appended page, so the list returns to its first row.
                binding?.rvFilterList?.scrollToPosition(0)
            }
        }
        metaInfoViewModel.networkState.observe(viewLifecycleOwner) {
            handleTaskFilterListNetworkState(it)
        }
        val linearLayoutManager = CustomLinearLayoutManager(requireContext())
        binding?.apply {
            rvFilterList.apply {
                layoutManager = linearLayoutManager
                adapter = ConcatAdapter(taskFilterAdapter, footerAdapter)
                addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
                    override fun hasMorePages(): Boolean {
                        return metaInfoViewModel.hasMorePages
                    }

                    override fun isLoading(): Boolean {
                        // While a first load or a next page is in flight, this blocks further page
                        // requests from scrolling.
                        return metaInfoViewModel.networkState.value == PaginationNetworkState.RUNNING || metaInfoViewModel.networkState.value == PaginationNetworkState.LOADMORE
                    }

                    override fun loadNextPage() {
                        metaInfoViewModel.fetchFilters(
                            taskFilterAdapter.itemCount + 1,
                            isPagination = true,
                            isFilters = true
                        )
                    }
                })
            }
            btnRefresh.setOnClickListener {
                // Starts again from offset 0 as a non-paginated load, replacing rather than
                // appending.
                metaInfoViewModel.fetchFilters(0, isPagination = false, isFilters = true)
            }
            // Null only before any fetch in this activity's ViewModel. Reopening the sheet later
            // shows the held list without refetching.
            if (metaInfoViewModel.networkState.value == null) {
                metaInfoViewModel.fetchFilters(0, isPagination = false, isFilters = true)
            }
        }
    }

    private fun handleTaskFilterListNetworkState(networkState: PaginationNetworkState) {
        when (networkState.status) {
            PaginationStatus.SUCCESS -> {
                binding?.apply {
                    btnRefresh.visibility = View.VISIBLE
                    btnRefresh.clearAnimation()
                    layEmptyMessageFilters.root.visibility = View.GONE
                    rvFilterList.visibility = View.VISIBLE
                    layLoadingFilters.root.visibility = View.GONE
                    // The footer gets the success state only once more than 10 filters are loaded.
                    // With 8 filters, the footer is left as it was.
                    if (taskFilterAdapter.itemCount > 10)
                        footerAdapter.submitList(mutableListOf(networkState))
                }
            }
            PaginationStatus.RUNNING -> {
                binding?.apply {
                    layLoadingFilters.root.visibility = View.VISIBLE
                    btnRefresh.visibility = View.GONE
                    layEmptyMessageFilters.root.visibility = View.GONE
                    rvFilterList.visibility = View.GONE
                }
            }
            // All three states share one message view, filled with the text and image carried by
            // the state.
            PaginationStatus.EMPTY, PaginationStatus.NO_NETWORK, PaginationStatus.FAILED -> {
                binding?.apply {
                    layLoadingFilters.root.visibility = View.GONE
                    btnRefresh.visibility = View.VISIBLE
                    layEmptyMessageFilters.root.visibility = View.VISIBLE
                    btnRefresh.clearAnimation()
                    layEmptyMessageFilters.message.text = networkState.message
                    layEmptyMessageFilters.icon.setImageResource(networkState.imageRes)
                    rvFilterList.visibility = View.GONE
                }
            }
            // A failed next page keeps the loaded list shown. The footer is given the error state.
            PaginationStatus.FAILED_LOADMORE -> {
                binding?.apply {
                    layLoadingFilters.root.visibility = View.GONE
                    btnRefresh.visibility = View.VISIBLE
                    layEmptyMessageFilters.root.visibility = View.GONE
                    rvFilterList.visibility = View.VISIBLE
                    footerAdapter.submitList(mutableListOf(networkState))
                }
            }
            // While a next page loads, the current rows stay visible and the footer shows the
            // loading state.
            PaginationStatus.LOADMORE -> {
                binding?.apply {
                    layLoadingFilters.root.visibility = View.GONE
                    layEmptyMessageFilters.root.visibility = View.GONE
                    btnRefresh.visibility = View.VISIBLE
                    rvFilterList.visibility = View.VISIBLE
                    footerAdapter.submitList(mutableListOf(networkState))
                }
            }
            // LOGOUT only shows the logout dialog and leaves all visibility as it was.
            PaginationStatus.LOGOUT -> {
                showLogoutDialog(networkState.message)

            }
        }
    }
}
