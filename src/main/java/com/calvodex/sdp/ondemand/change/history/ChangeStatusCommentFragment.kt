/*
 * Shows a paged list of status comments for one change, either for a single stage or for all
 * stages when no stage is given. newInstance packs the change id and stage into arguments, and
 * onCreate reads them back before the view exists. onViewCreated wires swipe refresh, a pagination
 * scroll listener and a list-plus-footer adapter. It then observes the activity-scoped view model.
 * Every fetch goes through loadStatusComments to the view model, and the results come back through
 * the two observers, which switch between the loader, the empty message and the list.
 */
package com.calvodex.sdp.ondemand.change.history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStatusComment
import com.calvodex.sdp.ondemand.databinding.FragmentChangeStatusCommentBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class ChangeStatusCommentFragment : BaseFragment(R.layout.fragment_change_status_comment),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null means comments from every stage are requested, because loadStatusComments passes
     * stage?.internalName straight through.
     */
    var stage: ChangeAllowedStagesListResponse.AllowedStage? = null
    private var binding: FragmentChangeStatusCommentBinding? = null
    private lateinit var changeId: String

    /**
     * Activity-scoped, so its LiveData and paging state outlive this fragment's view and are
     * shared with other fragments of the same activity.
     */
    private val viewModel: ChangeHistoryViewModel by activityViewModels()

    /**
     * Lazy, because stage is only set in onCreate; touching this before then would read a stage
     * that is not set yet.
     */
    private val statusCommentsAdapter by lazy {
        // The stage of each comment is shown only when the comments of all stages are listed.
        ChangeStatusCommentsListAdapter(stage == null)
    }

    private val footerAdapter by lazy {
        // The callback runs when the footer row asks for the next page again; it reuses the same
        // 1-based next index as scrolling does.
        RecyclerViewFooterAdapter(false) {
            loadStatusComments(
                statusCommentsAdapter.itemCount + 1,
                true
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing change id fails fast with an IllegalArgumentException carrying this message,
        // so changeId is always set once onCreate returns.
        requireNotNull(arguments?.getString("change_id")) { "Change Id cannot be null." }.let {
            changeId = it
        }
        stage = arguments?.getParcelable("change_stage")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment holds no views after its view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentChangeStatusCommentBinding.bind(view).apply {
            swipeRefresh.setOnRefreshListener(this@ChangeStatusCommentFragment)
            val linearLayoutManager = rvStatusComments.layoutManager as LinearLayoutManager

            // isLoading reports RUNNING or LOADMORE, so the listener does not request another page
            // while one is in flight.
            rvStatusComments.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
                override fun hasMorePages(): Boolean {
                    return viewModel.hasMoreRows
                }

                override fun isLoading(): Boolean {
                    return viewModel.networkStateLiveData.value?.status == PaginationStatus.RUNNING
                            || viewModel.networkStateLiveData.value?.status == PaginationStatus.LOADMORE
                }

                override fun loadNextPage() {
                    // The start index is 1-based. With 20 comments shown, the next request starts
                    // at 21.
                    loadStatusComments(statusCommentsAdapter.itemCount + 1, true)
                }
            })

            // The footer comes after the comments, so the load-more progress or failure row sits
            // at the bottom of the list.
            rvStatusComments.adapter = ConcatAdapter(statusCommentsAdapter, footerAdapter)
        }

        viewModel.networkStateLiveData.observe(viewLifecycleOwner, ::handleStatusCommentsNetworkState)

        viewModel.statusCommentsLiveData.observe(viewLifecycleOwner, ::handleOnSuccess)

        // The first page is fetched only when the view model has no network state yet or its
        // changeId differs from this stage's internal name. Otherwise the kept data is shown again
        // on view recreation.
        if (viewModel.networkStateLiveData.value == null || viewModel.changeId != stage?.internalName)
            loadStatusComments(1, false)
    }

    private fun handleStatusCommentsNetworkState(networkState: PaginationNetworkState?) {
        // The observers are bound to viewLifecycleOwner, so they fire only while the view exists
        // and binding is non-null.
        with(binding!!) {
            when (networkState?.status) {
                PaginationStatus.RUNNING -> {
                    emptyMessage.root.visibility = View.GONE

                    // The full-screen loader is skipped while the swipe indicator is already
                    // spinning. The list is hidden only when the loader shows.
                    loading.root.visibility =
                        if (!swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
                    rvStatusComments.visibility =
                        if (loading.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
                PaginationStatus.LOADMORE -> {
                    swipeRefresh.isRefreshing = false
                    loading.root.visibility = View.GONE
                    rvStatusComments.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE

                    // The footer receives the single current state so it can render a load-more
                    // row.
                    footerAdapter.submitList(mutableListOf(networkState))
                }
                PaginationStatus.SUCCESS,
                PaginationStatus.FAILED_LOADMORE -> {
                    swipeRefresh.isRefreshing = false
                    loading.root.visibility = View.GONE
                    rvStatusComments.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE

                    footerAdapter.submitList(mutableListOf(networkState))
                }
                PaginationStatus.EMPTY,
                PaginationStatus.NO_NETWORK,
                PaginationStatus.FAILED,
                PaginationStatus.LOGOUT -> {
                    swipeRefresh.isRefreshing = false
                    emptyMessage.root.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    rvStatusComments.visibility = View.GONE

                    // These states replace the list with a message and icon taken from the network
                    // state. LOGOUT also opens the logout dialog.
                    emptyMessage.message.text = networkState.message
                    emptyMessage.icon.setImageResource(networkState.imageRes)

                    if (networkState.status == PaginationStatus.LOGOUT)
                        showLogoutDialog(networkState.message)
                }
                null -> {
                    //not a scenario
                }
            }
        }
    }

    fun loadStatusComments(startIndex: Int, isRefresh: Boolean) {
        viewModel.getStatusComments(changeId, stage?.internalName, startIndex, isRefresh)
    }

    private fun handleOnSuccess(allActivitiesList: List<ChangeStatusComment>?) {
        with(binding!!) {
            emptyMessage.root.visibility = View.GONE
            loading.root.visibility = View.GONE
            rvStatusComments.visibility = View.VISIBLE

            statusCommentsAdapter.submitList(allActivitiesList)
        }
    }

    override fun onRefresh() {
        // A pull-to-refresh restarts from the first page, the same call as the initial load.
        loadStatusComments(1, false)
    }

    companion object {
        /**
         * The keys must match the ones onCreate reads. A null stage yields the all-stages list.
         */
        fun newInstance(
            changeId: String,
            stage: ChangeAllowedStagesListResponse.AllowedStage?
        ): ChangeStatusCommentFragment {
            return ChangeStatusCommentFragment().apply {
                arguments = Bundle().apply {
                    putString("change_id", changeId)
                    putParcelable("change_stage", stage)
                }
            }
        }
    }
}
