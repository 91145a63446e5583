/*
 * Shows a paged list of pending clarification requests and tells its caller whether a reply or
 * comment was added. The activity asks PendingClarificationListViewModel for DEFAULT_PAGE on first
 * start or pull-to-refresh, and for later pages when the scroll listener or the footer retry
 * fires. It observes pendingClarificationList for rows and networkState for progress. Rows go to
 * PendingClarificationListAdapter and the paging state goes to RecyclerViewFooterAdapter; the two
 * are chained so the footer follows the last row. The isReplyOrCommentAdded flag is raised by
 * results from launched screens, kept across recreation and returned by the back handler.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.viewmodel.PendingClarificationListViewModel
import com.calvodex.sdp.ondemand.databinding.ActivityPendingClarificationListBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class PendingClarificationListActivity : BaseActivity(), IPendingClarificationInteraction,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: ActivityPendingClarificationListBinding
    /**
     * Becomes true once a launched screen returns RESULT_OK with the is_reply_or_comment_added
     * extra set to true. Nothing here sets it back to false, so one added reply is enough for the
     * back handler to report true.
     */
    var isReplyOrCommentAdded = false

    override fun onRefresh() {
        viewModel.getPendingClarificationRequestList(DEFAULT_PAGE, isLoadMore = false)
    }

    val viewModel: PendingClarificationListViewModel by viewModels()
    /**
     * Retry asks for the page that starts after the rows already held: with 20 rows it passes 21.
     * It counts listAdapter rather than the concat adapter, so the footer row is never counted.
     */
    val footerAdapter = RecyclerViewFooterAdapter(
        alwaysShow = false,
        onRetry = {
            viewModel.getPendingClarificationRequestList(
                listAdapter.itemCount + 1,
                isLoadMore = true
            )
        }
    )
    val listAdapter = PendingClarificationListAdapter(this)

    private val concatAdapter by lazy { ConcatAdapter(listAdapter, footerAdapter) }
    /**
     * Registered as a field initializer, which happens before the activity starts, as the Activity
     * Result API requires. The flag is raised only when the code is RESULT_OK and the extra is
     * true; a cancelled result or a missing extra leaves it unchanged.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        if (result.resultCode == RESULT_OK) {
            if (data?.getBooleanExtra("is_reply_or_comment_added", false) == true) {
                isReplyOrCommentAdded = true
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The callback is always enabled, so every back press, including the one from the button
        // below, ends here. It returns RESULT_OK with the current flag and finishes, so the caller
        // gets a result instead of a cancellation.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(
                true
            ) {
                override fun handleOnBackPressed() {
                    val resultIntent = Intent()
                    resultIntent.putExtra("is_reply_or_comment_added", isReplyOrCommentAdded)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
            }
        )
        super.onCreate(savedInstanceState)
        binding = ActivityPendingClarificationListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restores the flag after recreation; with no saved bundle the flag keeps its initial
        // false.
        savedInstanceState?.let {
            isReplyOrCommentAdded = it.getBoolean("is_reply_or_comment_added")
        }

        binding.run {
            // Both observers use this activity as lifecycle owner, so they stop with it and get
            // the latest values again after recreation.
            viewModel.networkState.observe(this@PendingClarificationListActivity) {
                handlePendingClarificationListNetworkState(it)
            }
            viewModel.pendingClarificationList.observe(this@PendingClarificationListActivity) {
                listAdapter.submitList(it)
            }

            swipeRefresh.setOnRefreshListener(this@PendingClarificationListActivity)
            recycler.adapter = concatAdapter
            // The cast needs the recycler to already have a LinearLayoutManager from its layout;
            // without one, it throws here.
            recycler.addOnScrollListener(object : PaginationScrollListener(recycler.layoutManager as LinearLayoutManager) {
                override fun hasMorePages() = viewModel.hasMoreRows

                // Reports busy for both a first-page load (RUNNING) and a load-more (LOADMORE);
                // any other state, or no state, counts as idle.
                override fun isLoading(): Boolean {
                    return viewModel.networkState.value?.status == PaginationStatus.RUNNING || viewModel.networkState.value?.status == PaginationStatus.LOADMORE
                }

                // Uses the same start value as the footer retry, itemCount + 1, so a scroll load
                // and a retry ask for the same next page.
                override fun loadNextPage() {
                    viewModel.getPendingClarificationRequestList(
                        listAdapter.itemCount + 1,
                        isLoadMore = true
                    )
                }
            })
            // Goes through the dispatcher, not finish(), so the registered callback still sets the
            // result.
            button.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }

            // A null state means the view model has loaded nothing yet. The first page is
            // therefore fetched only on a fresh start, and after rotation the retained view model
            // sends no second request.
            if (viewModel.networkState.value == null) {
                viewModel.getPendingClarificationRequestList(DEFAULT_PAGE, isLoadMore = false)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_reply_or_comment_added", isReplyOrCommentAdded)
    }

    /**
     * Maps each status to which of the loader, the message view and the list is visible. RUNNING
     * fills the screen with the loader and also stops the swipe indicator. The success and
     * load-more states keep existing rows visible and hand the state to the footer as a one-item
     * list. The other states show the message and image carried by the state. A null state is
     * ignored.
     */
    private fun handlePendingClarificationListNetworkState(networkState: PaginationNetworkState?) {
        if (networkState == null) return
        binding.run {
            when (networkState.status) {
                PaginationStatus.RUNNING -> {
                    swipeRefresh.isRefreshing = false
                    loading.root.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE
                    recycler.visibility = View.GONE
                }

                PaginationStatus.FAILED_LOADMORE -> {
                    swipeRefresh.isRefreshing = false
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                    recycler.visibility = View.VISIBLE
                    // Footer shows the retry row while existing rows stay visible.
                    footerAdapter.submitList(mutableListOf(networkState))
                }

                PaginationStatus.SUCCESS -> {
                    recycler.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                    footerAdapter.submitList(mutableListOf(networkState))
                }

                PaginationStatus.LOADMORE -> {
                    recycler.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                    footerAdapter.submitList(mutableListOf(networkState))
                }

                // FAILED, EMPTY and NO_NETWORK hide the list and show the message and image
                // carried by the state.
                PaginationStatus.FAILED -> {
                    loading.root.visibility = View.GONE
                    emptyMessage.apply {
                        root.visibility = View.VISIBLE
                        message.text = networkState.message
                        icon.setImageResource(networkState.imageRes)
                    }
                    recycler.visibility = View.GONE
                }

                PaginationStatus.EMPTY -> {
                    loading.root.visibility = View.GONE
                    emptyMessage.apply {
                        root.visibility = View.VISIBLE
                        message.text = networkState.message
                        icon.setImageResource(networkState.imageRes)
                    }
                    recycler.visibility = View.GONE
                }

                PaginationStatus.NO_NETWORK -> {
                    loading.root.visibility = View.GONE
                    emptyMessage.apply {
                        root.visibility = View.VISIBLE
                        message.text = networkState.message
                        icon.setImageResource(networkState.imageRes)
                    }
                    recycler.visibility = View.GONE
                }

                // Besides the message view, also calls showLogoutDialog with the same message.
                PaginationStatus.LOGOUT -> {
                    recycler.visibility = View.GONE
                    loading.root.visibility = View.GONE
                    emptyMessage.apply {
                        root.visibility = View.VISIBLE
                        message.text = networkState.message
                        icon.setImageResource(networkState.imageRes)
                    }
                    showLogoutDialog(networkState.message, true)
                }
            }
        }
    }

    companion object {
        /**
         * Page value for the first load and for refresh; later pages use the row count plus one.
         */
        const val DEFAULT_PAGE = 0
    }
}
