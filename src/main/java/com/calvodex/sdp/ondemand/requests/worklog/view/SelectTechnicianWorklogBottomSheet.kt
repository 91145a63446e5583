/*
 * Shows a bottom sheet where the user picks a technician from a paged, searchable list and hands
 * the chosen owner to a caller-supplied listener. Arguments read in onCreate fill the view model's
 * ids, typed search text is pushed into the view model's searchSubject, and the view model's
 * pagedTechnicians LiveData is submitted to TechnicianListAdapter, whose load states switch
 * between the list and an empty state. The binding exists only from onCreateView until
 * onDestroyView.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.appcompat.widget.SearchView as AppCompatSearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.adapter.LoadStateFooterAdapter
import com.calvodex.sdp.ondemand.databinding.SelectTechnicianWorklogBottomsheetBinding
import com.calvodex.sdp.ondemand.requests.worklog.adapter.IOnOwnerClicked
import com.calvodex.sdp.ondemand.requests.worklog.adapter.TechnicianListAdapter
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.SelectTechnicianWorkLogViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class SelectTechnicianWorklogBottomSheet:BaseBottomSheetDialogFragment(),IOnOwnerClicked {

    private var binding: SelectTechnicianWorklogBottomsheetBinding? = null
    private val viewModel: SelectTechnicianWorkLogViewModel by viewModels()
    private lateinit var technicianListAdapter: TechnicianListAdapter
    /**
     * Lateinit with no default, so the caller must assign it before any row is clicked, or
     * onOwnerClicked throws UninitializedPropertyAccessException.
     */
    lateinit var iOnOwnerClicked:IOnOwnerClicked
    /**
     * Read only once, when the adapter is built in onViewCreated, so it must be set before the
     * view is created to reach the list.
     */
    var owner:WorklogResponse.Worklog.Owner? = null

    override fun onOwnerClicked(owner:WorklogResponse.Worklog.Owner){
        // The sheet is dismissed before the owner is forwarded, so the listener runs with the
        // sheet already closing.
        dismiss()
        iOnOwnerClicked.onOwnerClicked(owner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        // With no arguments the view model's ids keep their current values; a missing key stores
        // null for that id.
        arguments?.let {
            viewModel.changeId = it.getString("change_id")
            viewModel.requestId = it.getString("request_id")
            viewModel.taskId = it.getString("task_id")
            viewModel.mspCustomerId = it.getString("msp_customer_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SelectTechnicianWorklogBottomsheetBinding.inflate(inflater,container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.apply {
            title.text = getString(R.string.select_technician)
            searchView.queryHint = getString(R.string.hint_search)

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener,
                AppCompatSearchView.OnQueryTextListener {

                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Returning false leaves submit handling to the search view itself; filtering
                    // happens on every text change instead.
                    return false
                }

                override fun onQueryTextChange(query: String?): Boolean {
                    // A null query is sent as an empty string, so searchSubject only ever receives
                    // non-null text.
                    viewModel.searchSubject.onNext(query.orEmpty())
                    return true
                }
            })

            technicianListAdapter = TechnicianListAdapter(owner,this@SelectTechnicianWorklogBottomSheet, viewModel)

            technicianListAdapter.D {
                val isEmpty = technicianListAdapter.itemCount == 0
                showEmptyState(isEmpty)
            }

            rvTechnicianList.adapter =
                technicianListAdapter.H(LoadStateFooterAdapter(
                    technicianListAdapter::retry,
                    ::logout
                ))

            // Each new PagingData from the view model is submitted against the fragment lifecycle
            // and replaces the list shown.
            viewModel.pagedTechnicians.observe(viewLifecycleOwner) {
                technicianListAdapter.submitData(lifecycle, it)
                initLoadStateFlow()
            }
            // The view model is scoped to the fragment, so after the view is recreated the
            // LiveData may already hold pages; loading only when it is empty avoids refetching,
            // and the current query text is passed so any restored search is respected.
            if (viewModel.pagedTechnicians.value == null){
                viewModel.getTechnicianPages(searchView.query?.toString().orEmpty())
            }
        }
    }

    // Once a refresh has finished, scrolls back to the top and updates the empty state.
    private fun initLoadStateFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            technicianListAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    binding!!.rvTechnicianList.j0(0)
                    showEmptyState(technicianListAdapter.itemCount==0)
                }
        }
    }

    private fun showEmptyState(isEmpty: Boolean) {
        binding!!.apply {
            rvTechnicianList.visibility = if (isEmpty) View.GONE else View.VISIBLE
            // The loading layout is hidden whether or not results exist, since this runs only
            // after data or a refresh has arrived.
            loadingLayout.root.visibility = View.GONE
            emptyState.root.visibility = if (isEmpty) View.VISIBLE else View.GONE

            if (emptyState.root.visibility == View.VISIBLE) {
                // An empty query means there are no technicians at all, while non-empty text means
                // the search matched nothing, so each case gets its own message and icon.
                if (searchView.query.isEmpty()) {
                    emptyState.tvMessage.setText(R.string.empty_technician)
                    emptyState.ivIcon.setImageResource(R.drawable.empty_account)
                } else {
                    emptyState.tvMessage.setText(R.string.empty_search)
                    emptyState.ivIcon.setImageResource(R.drawable.empty_search)
                }
            }
        }
    }
}
