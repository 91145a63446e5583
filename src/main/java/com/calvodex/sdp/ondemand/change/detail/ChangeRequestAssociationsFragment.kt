/*
 * Shows the requests associated with one change in a paged list with pull-to-refresh, filled by
 * one of two query and subscriber pairs chosen by a flag read from the arguments. The list adapter
 * and a footer adapter are joined in one RecyclerView; the footer shows the view model's
 * pagination state and can start the next page. Each fetch first takes an OAuth token from the
 * view model, runs the query off the main thread and hands the response to a subscriber, whose
 * results come back through the view model's LiveData. onCreate must read the arguments before any
 * fetch, because every query needs the change id.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.LayoutChangeAssociationsBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangeRequestAssociationsFragment : BaseFragment(R.layout.layout_change_associations),
    SwipeRefreshLayout.OnRefreshListener, ChangeAssociatedRequestsListAdapter.Interaction {

    /**
     * Set only in onCreate; any fetch before that fails because the lateinit property is still
     * unset.
     */
    private lateinit var changeId: String

    /**
     * Picks both the last query argument (1 or 0) and the subscriber class used for every page.
     */
    var isInitiatedByRequests = false

    var binding: LayoutChangeAssociationsBinding? = null

    val listAdapter = ChangeAssociatedRequestsListAdapter(this)
    /**
     * The footer's callback asks for the page after the rows already listed, e.g. 50 rows give a
     * start index of 51, without the initializeMap flag.
     */
    val footerAdapter = RecyclerViewFooterAdapter(false) {
        fetchAssociations(listAdapter.itemCount + 1, false)
    }

    private val viewModel: ChangeAssociationsViewModel by viewModels()

    companion object {

    }

    /**
     * A tapped associated request opens in the request details screen, read from the server.
     */
    override fun onRequestClick(request: RequestListResponse.Request) {
        startActivity(
            Intent(requireContext(), RequestDetailActivity::class.java)
                .putExtra("request_id", request.id)
                .putExtra("is_online_data", true)
        )
    }

    override fun onRefresh() {
        fetchAssociations(1)
    }

    /**
     * A start index of 1 reloads from the top, while 51 or more counts as load more, so the
     * pagination state becomes LOADMORE instead of RUNNING.
     */
    fun fetchAssociations(startIndex: Int, initializeMap: Boolean = true) {

        // Any start index past the first 50 rows is a load-more request
        val isLoadMore = startIndex > 50

        if (isInitiatedByRequests) {
            // When the view model's network check returns true, nothing is fetched and the state
            // is left unchanged.
            if (viewModel.isNetworkUnAvailableErrorThrown(viewModel.paginationState, isLoadMore)) {
                return
            }
            viewModel.paginationState.value = if (isLoadMore) {
                PaginationNetworkState.LOADMORE
            } else {
                PaginationNetworkState.RUNNING
            }

            // The work runs on the IO scheduler and the subscriber receives its result on the main
            // thread; the disposable is kept in the view model.
            viewModel.oauthTokenFromIAM.flatMap {
                AssociationsQueryFunction(changeId, startIndex, viewModel, 1).invoke(it) as Single<RequestListResponse>
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    ChangeInitiatedByRequestsSubscriber(viewModel, initializeMap, isLoadMore)
                ).let { viewModel.disposables.add(it) }
        } else {
            if (viewModel.isNetworkUnAvailableErrorThrown(viewModel.paginationState, isLoadMore)) {
                return
            }
            viewModel.paginationState.value = if (isLoadMore) {
                PaginationNetworkState.LOADMORE
            } else {
                PaginationNetworkState.RUNNING
            }

            viewModel.oauthTokenFromIAM.flatMap {
                AssociationsQueryFunction(changeId, startIndex, viewModel, 0).invoke(it) as Single<RequestListResponse>
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    ChangeInitiatedRequestsSubscriber(viewModel, initializeMap, isLoadMore)
                ).let { viewModel.disposables.add(it) }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeId = requireArguments().getString("change_id")
            ?: throw IllegalArgumentException("Change Id cannot be null.")

        // getBoolean gives false when the argument is missing, so that case uses the query with 0.
        isInitiatedByRequests = requireArguments().getBoolean("is_initiated_by_requests")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LayoutChangeAssociationsBinding.bind(view)

        viewModel.requestsList.observe(viewLifecycleOwner) {
            listAdapter.submitList(it as List<RequestListResponse.Request>?)
        }

        viewModel.paginationState.observe(viewLifecycleOwner) {
            footerAdapter.submitList(mutableListOf(it))
            // The refresh spinner stops for every state other than RUNNING, so a LOADMORE state
            // clears it too.
            if (it?.status != PaginationStatus.RUNNING) {
                binding?.swipeRefresh?.isRefreshing = false
            }
        }

        binding?.recyclerView?.adapter = ConcatAdapter(listAdapter, footerAdapter)

        LinearLayoutManager(requireContext())
            .also { mLayoutManager ->
                binding?.recyclerView?.layoutManager = mLayoutManager

                binding?.recyclerView?.addOnScrollListener(object : PaginationScrollListener(mLayoutManager) {
                    override fun hasMorePages() = viewModel.hasMoreRows

                    // Reporting loading while a first page or a further page is in flight keeps
                    // scrolling from starting a second request for the same rows.
                    override fun isLoading() = viewModel.paginationState.value?.status == PaginationStatus.LOADMORE
                            || viewModel.paginationState.value?.status == PaginationStatus.RUNNING

                    override fun loadNextPage() {
                        fetchAssociations(listAdapter.itemCount + 1, false)
                    }

                })

            }

        binding?.swipeRefresh?.setOnRefreshListener(this)

        // The view model survives configuration changes, so a rebuilt view with a state already
        // set reuses the loaded list instead of fetching it again.
        if (viewModel.paginationState.value == null) {
            fetchAssociations(1, false)
        }

    }

}
