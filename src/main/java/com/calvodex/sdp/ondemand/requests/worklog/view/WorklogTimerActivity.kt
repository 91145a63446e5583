/*
 * Shows the timers of one request as a paged list. onCreate reads the request id, attaches a
 * ConcatAdapter of timer rows plus a footer, and registers a scroll listener that asks
 * WorklogTimerViewModel for more items. The view model's LiveData feeds data back: worklogTimers
 * goes to the adapter, and networkState goes to handleNetworkState, which toggles the list,
 * loading and empty views. Both observers are registered before the first request, so its results
 * are not missed.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.ActivityWorkLogTimersBinding
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorklogTimerAdapter
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.WorklogTimerViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class WorklogTimerActivity : BaseActivity() {

    private lateinit var binding: ActivityWorkLogTimersBinding
    internal val viewModel: WorklogTimerViewModel by viewModels()

    /**
     * Set in onCreate before any request is made; the footer retry and the scroll listener both
     * read it later.
     */
    private lateinit var requestId: String

    internal val timerAdapter by lazy { WorklogTimerAdapter() }
    /**
     * The lambda runs only when the footer's retry is used. Like loadNextPage, it passes the
     * current item count plus one, so 20 loaded timers gives 21.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(true) {
        // Retries loading the next page
        viewModel.getRequestTimers(requestId, timerAdapter.itemCount + 1, true)
    }

    private val concatAdapter by lazy { ConcatAdapter(timerAdapter, footerAdapter) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorkLogTimersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing "request_id" extra throws, so the screen never runs without an id.
        requestId = intent.getStringExtra("request_id") ?: throw IllegalArgumentException("Request Id cannot be null")

        binding.imageButton.setOnClickListener { onBackPressed() }

        binding.rvTimers.adapter = concatAdapter

        val linearLayoutManager = CustomLinearLayoutManager()
        binding.rvTimers.layoutManager = linearLayoutManager
        binding.rvTimers.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun loadNextPage() {
                viewModel.getRequestTimers(requestId, timerAdapter.itemCount + 1, true)
            }

            // Gives the listener the view model's loading flag, and hasMorePages gives it the
            // inverse of lastPageReached.
            override fun isLoading() = viewModel.isLoading

            override fun hasMorePages(): Boolean {
                return !viewModel.lastPageReached
            }

        })

        viewModel.worklogTimers.observe(this) { data ->
            timerAdapter.submitList(ArrayList(data))
        }

        viewModel.networkState.observe(this) { handleNetworkState(it) }

        // networkState has no value only before the first request. A view model that outlives a
        // recreated activity keeps its state, so the first page is not reloaded.
        if (viewModel.networkState.value == null) {
            val page = DEFAULT_PAGE
            // The first request passes false as its last argument, while the retry and next-page
            // requests pass true.
            viewModel.getRequestTimers(requestId, page, false)
        }

    }

    private fun handleNetworkState(networkState: PaginationNetworkState) {

        val status = networkState.status
        val message = networkState.message

        when (status) {

            PaginationStatus.RUNNING -> {
                // RUNNING replaces the list with the full-screen loading layout.
                binding.rvTimers.visibility = View.GONE
                binding.loadingLayout.root.visibility = View.VISIBLE
                binding.emptyMessage.root.visibility = View.GONE
            }
            PaginationStatus.SUCCESS -> {
                // The footer receives the state as a one-item list and renders it below the timer
                // rows.
                footerAdapter.submitList(mutableListOf(networkState))
                binding.rvTimers.visibility = View.VISIBLE
                binding.loadingLayout.root.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.GONE
            }
            PaginationStatus.FAILED,
            PaginationStatus.NO_NETWORK,
            PaginationStatus.EMPTY -> {
                // These states keep the list visible and show the empty-message panel with the
                // icon and text taken from the state.
                binding.rvTimers.visibility = View.VISIBLE
                binding.loadingLayout.root.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.VISIBLE
                binding.emptyMessage.icon.setImageResource(networkState.imageRes)
                binding.emptyMessage.message.text = message
            }
            PaginationStatus.FAILED_LOADMORE,
            PaginationStatus.LOADMORE -> {
                // Load-more states leave the full-screen views alone and show the state only in
                // the footer row.
                footerAdapter.submitList(mutableListOf(networkState))
                binding.rvTimers.visibility = View.VISIBLE
                binding.loadingLayout.root.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.GONE
            }
            // Passes the state's message and true on to handleLogout.
            PaginationStatus.LOGOUT -> handleLogout(message, true)
        }

    }

    companion object {
        /**
         * The page number sent with the first request for a newly opened screen.
         */
        const val DEFAULT_PAGE = 0
    }

}
