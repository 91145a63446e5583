/*
 * Shows a searchable, paged list of technicians in a bottom sheet and passes the clicked
 * technician to onTechnicianSelected before closing. Every load goes through fetchTechnicians,
 * which sets the view model's paginationState to RUNNING or LOADMORE and starts a request whose
 * disposable the view model keeps. Two view model LiveData drive the screen: technicians feeds the
 * list adapter, and paginationState switches between the list, loading and empty views and fills
 * the footer. The footer's callback, the scroll listener, search changes and the first view
 * creation all call fetchTechnicians.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.LayoutItemChooserBinding
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.AssignTechnicianListAdapter
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.IonTechnicianClicked
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import imageloader.LambdaDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TechnicianChooserFragment : BaseBottomSheetDialogFragment(), IonTechnicianClicked {

    /**
     * Non-null only between onCreateView and onDestroyView, the window that every binding!! below
     * relies on.
     */
    private var binding: LayoutItemChooserBinding? = null
    /**
     * Null when the sheet is shown without arguments or without a "technician_id" entry.
     */
    private var technicianId: String? = null
    /**
     * Left null, a click still dismisses the sheet but the choice goes nowhere.
     */
    var onTechnicianSelected: LambdaDispatcher? = null

    /**
     * Scoped to this fragment, so its state outlives a recreated view, which is why a fetch
     * happens only when no state exists yet.
     */
    private val viewModel by viewModels<RequestActionsViewModel>()

    val technicianAdapter = AssignTechnicianListAdapter(this@TechnicianChooserFragment)
    private val footerAdapter = RecyclerViewFooterAdapter(false) { fetchTechnicians() }
    /**
     * Footer comes after the technicians, so its progress or failure row sits below the last item.
     */
    private val concatAdapter = ConcatAdapter(technicianAdapter, footerAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        technicianId = arguments?.getString("technician_id")
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme_Base)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutItemChooserBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            titleText.text = getString(R.string.label_technician)
            button.visibility = View.GONE
            technicianAdapter.selectTechnician(technicianId)
            recyclerView.adapter = concatAdapter
            searchView.queryHint = String.format(getString(R.string.query_hint), getString(R.string.technician))
            searchView.setOnQueryTextListener(onTechnicianQueryListener)
            // Cast fails if the layout does not give recyclerView a LinearLayoutManager.
            recyclerView.addOnScrollListener(object : PaginationScrollListener(recyclerView.layoutManager as LinearLayoutManager) {
                override fun hasMorePages(): Boolean = viewModel.hasMoreRows

                // Counting both first-page and load-more runs as loading keeps scrolling from
                // starting a second request on top of one in flight.
                override fun isLoading(): Boolean {
                    val isLoadingOnBottom = viewModel.paginationState.value?.status
                    return isLoadingOnBottom == PaginationStatus.RUNNING ||
                            isLoadingOnBottom == PaginationStatus.LOADMORE
                }

                override fun loadNextPage() {
                    fetchTechnicians()
                }
            })
            viewModel.technicians.observe(viewLifecycleOwner) { technicians ->
                technicianAdapter.submitList(technicians)
            }
            viewModel.paginationState.observe(
                viewLifecycleOwner,
                ::handlePaginationNetworkState
            )
            // After view recreation the existing state is replayed to the observer instead of
            // being fetched again.
            if (viewModel.paginationState.value == null) {
                fetchTechnicians()
            }
        }
    }

    private fun handlePaginationNetworkState(
        paginationNetworkState: PaginationNetworkState?
    ) {
        // A null state or status leaves every view as it was.
        val status = paginationNetworkState?.status ?: return
        with(binding!!) {
            when (status) {
                PaginationStatus.RUNNING -> {
                    // Search loads keep the current list visible with a spinner in the search
                    // view; other first-page loads hide the list behind the full loading view.
                    if (paginationNetworkState.isFromSearch) {
                        searchView.isLoading = true
                        loading.root.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    } else {
                        searchView.isLoading = false
                        loading.root.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    }
                    emptyMessage.root.visibility = View.GONE
                }

                PaginationStatus.SUCCESS -> {
                    searchView.isLoading = false
                    recyclerView.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                }

                PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                    searchView.isLoading = false
                    recyclerView.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                    // The footer gets the state as its only item, which it uses to draw its
                    // progress or failure row.
                    footerAdapter.submitList(mutableListOf(paginationNetworkState))
                }

                // These three share the empty view, whose text and icon come from the state.
                PaginationStatus.FAILED,
                PaginationStatus.NO_NETWORK,
                PaginationStatus.EMPTY -> {
                    searchView.isLoading = false
                    emptyMessage.root.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    emptyMessage.message.text = paginationNetworkState.message
                    emptyMessage.icon.setImageResource(paginationNetworkState.imageRes)
                }

                // Only the search spinner is reset here; the other views keep their previous
                // visibility.
                PaginationStatus.LOGOUT -> {
                    searchView.isLoading = false
                    (activity as BaseActivity).showLogoutDialog(paginationNetworkState.message, true)
                }
            }
        }
    }

    internal fun fetchTechnicians() {
        // The query is read on every call, so later pages keep the current search filter.
        val searchQuery = with(binding!!) { searchView.query }
        // Results are fetched from the position after the items already listed
        val startIndex = technicianAdapter.currentList.size + 1
        // With 0 items startIndex is 1 and this is a first-page RUNNING load; with 50 items it is
        // 51, a LOADMORE; with 30 items it is 31, still treated as a first page.
        val isLoadMore = startIndex > 50
        viewModel.run {
            paginationState.run {
                // When this check returns true, the call ends before any state change or request.
                if (isNetworkUnAvailableErrorThrown(this, isLoadMore)) return
                value = if (isLoadMore) {
                    PaginationNetworkState.LOADMORE
                } else PaginationNetworkState.RUNNING
            }
            getTechniciansListDisposable(startIndex, searchQuery, isLoadMore, false).run {
                // The view model holds the disposable, so the request is tied to its lifetime
                // rather than the view's.
                disposables.add(this)
            }
        }
    }

    private val onTechnicianQueryListener: (String?) -> Unit = { searchQuery ->
        if (!searchQuery.isNullOrEmpty()) {
            // Clearing the list first makes the next startIndex count from an empty adapter.
            technicianAdapter.submitList(null)
            fetchTechnicians()
        } else {
            // An empty query clears any shown results, then reloads the unfiltered list.
            lifecycleScope.launch(Dispatchers.Main) {
                if (technicianAdapter.currentList.size > 0) {
                    technicianAdapter.submitList(emptyList())
                    technicianAdapter.notifyDataSetChanged()
                }
                fetchTechnicians()
            }
        }
    }

    override fun onTechnicianClicked(technician: RequestListResponse.Request.Technician) {
        // The technician goes to the caller before the sheet closes.
        onTechnicianSelected?.invoke(technician)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding the
        // destroyed views.
        binding = null
    }

    companion object
}
