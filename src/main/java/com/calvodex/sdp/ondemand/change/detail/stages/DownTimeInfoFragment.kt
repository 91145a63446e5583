/*
 * Shows the downtimes of one change stage as a paged list with a load-more footer, next to a field
 * list, using a view model shared with the host activity. onCreate reads the change id and stage
 * from the arguments. onViewCreated then wires both lists and observes the view model's list,
 * paging state and row-update events. It loads from index 1 unless the view model already holds a
 * list and its changeIdentifier equals the stage's internal name. Scrolling near the end or
 * tapping the footer requests the next page; a swipe refresh starts again at 1.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import android.os.Bundle
import android.view.View

import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailViewModel
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse.AllowedStage
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeUiModel
import com.calvodex.sdp.ondemand.databinding.FragmentChangeDownTimeBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class DownTimeInfoFragment : BaseFragment(R.layout.fragment_change_down_time),
    SwipeRefreshLayout.OnRefreshListener, OnChangeDownTimeClickListener {

    val viewModel: ChangeDetailViewModel by activityViewModels()

    private lateinit var changeId: String
    lateinit var changeStage: AllowedStage
    var binding: FragmentChangeDownTimeBinding? = null

    /**
     * The adapter is lazy because changeStage is only set in onCreate; building it when the
     * fragment is constructed would read an uninitialized lateinit.
     */
    val downTimeAdapter: ReleaseStageDownTimeAdapter by lazy {
        ReleaseStageDownTimeAdapter(listener = this@DownTimeInfoFragment, changeStageInternalName = changeStage.internalName)
    }

    val fieldItemsAdapter = ChangeTemplateFieldItemsAdapter(null)

    /**
     * Start indexes are one-based: with 20 rows shown, the footer requests rows from 21.
     */
    val footerAdapter = RecyclerViewFooterAdapter(false) {
        loadDownTimes(downTimeAdapter.itemCount + 1)
    }

    companion object {
        /**
         * Arguments are stored under "change_id" and "change_stage", the same keys onCreate reads
         * back.
         */
        fun newInstance(changeId: String, stage: AllowedStage): DownTimeInfoFragment {
            return DownTimeInfoFragment().apply {
                val bundle = Bundle()
                bundle.putString("change_id", changeId)
                bundle.putParcelable("change_stage", stage)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument throws here, so the fragment fails at creation instead of later when
        // the id or stage is used.
        changeId = arguments?.getString("change_id") ?: throw IllegalArgumentException("Change Id cannot be null.")
        changeStage = arguments?.getParcelable<AllowedStage>("change_stage") ?: throw IllegalArgumentException("Change Stage cannot be null.")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released with the view, which is why later callbacks reach the views
        // through binding?.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentChangeDownTimeBinding.bind(view).apply {
            stringsSwipeLayout.setOnRefreshListener(this@DownTimeInfoFragment)
            // Only the planning stage shows the action button and the expandable layout, and the
            // button appears only once the change detail is non-null.
            if (changeStage.internalName != "planning") {
                btnDowntimeAction.visibility = View.GONE
                downtimeExpandableLayout.visibility = View.GONE
            } else {
                viewModel.changeDetail.observe(viewLifecycleOwner) { changeDetail ->
                    btnDowntimeAction.visibility = if (changeDetail != null) View.VISIBLE else View.GONE
                }
            }
            ViewCompat.setNestedScrollingEnabled(rvFieldList, false)
            rvFieldList.adapter = fieldItemsAdapter

            ViewCompat.setNestedScrollingEnabled(rvDownTimes, false)
            rvDownTimes.layoutManager = LinearLayoutManager(requireContext())
            rvDownTimes.adapter = ConcatAdapter(downTimeAdapter, footerAdapter)
            rvDownTimes.addOnScrollListener(object :
                PaginationScrollListener(rvDownTimes.layoutManager as LinearLayoutManager) {
                override fun hasMorePages(): Boolean {
                    return viewModel.hasMoreRows
                }

                override fun isLoading(): Boolean {
                    // Both RUNNING and LOADMORE count as loading, so scrolling does not send a
                    // second page request while one is in flight.
                    return viewModel.downtimeListState.value?.status == PaginationStatus.RUNNING || viewModel.downtimeListState.value?.status == PaginationStatus.LOADMORE
                }

                override fun loadNextPage() {
                    loadDownTimes(downTimeAdapter.itemCount + 1)
                }
            })
        }

        viewModel.downtimeList.observe(viewLifecycleOwner) { downTimes ->
            downTimeAdapter.submitList(downTimes)
        }
        // The refresh spinner follows only RUNNING, so loading more pages does not show the
        // pull-to-refresh indicator.
        viewModel.downtimeListState.observe(viewLifecycleOwner) { state ->
            binding?.stringsSwipeLayout?.isRefreshing = state?.status == PaginationStatus.RUNNING
        }
        // A row whose downtime request ended is redrawn with its new state; the downtime goes as
        // the payload, so the row rebinds in part and its details stay open.
        viewModel.downtimeUpdateEvent.observe(viewLifecycleOwner) { (position, downTime) ->
            downTimeAdapter.notifyItemChanged(position, downTime)
        }

        // The list already loaded for this stage is reused instead of fetching it again.
        if (viewModel.downtimeList.value != null && changeStage.internalName == viewModel.changeIdentifier) {
            return
        }

        loadDownTimes(1)
    }

    fun loadDownTimes(start: Int) {
        viewModel.getChangeDownTimeList(changeId, changeStage.internalName, start)
    }

    override fun onRefresh() {
        loadDownTimes(1)
    }

    override fun onDownTimeClick(changeDownTimeUiModel: ChangeDownTimeUiModel) {
        // A tap asks the view model for that single downtime by its id.
        viewModel.getChangeDownTime(changeId, changeDownTimeUiModel.downTime.id)
    }

    /**
     * Assumes the host activity is a BaseActivity; the cast throws for any other host.
     */
    override fun showMessage(message: String) {
        (activity as BaseActivity).showMessage(message, true)
    }
}
