/*
 * Shows a paged list of comments for one task and lets the user add, open, retry and delete
 * comments. The task, request and change ids are read from the launching intent once in onCreate.
 * Every load and every bottom sheet's arguments reuse those ids. User actions and the scroll
 * listener call the view model. The view model's LiveData streams then drive the adapters, the
 * refresh spinner and the loading footer. The bottom sheet reports back through its listener,
 * which is attached when the sheet attaches. The comment adapter reports back through
 * TaskCommentClickListener.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.os.Bundle

import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.LayoutTaskCommentsBinding
import com.calvodex.sdp.ondemand.task.adapter.TaskCommentAdapter
import com.calvodex.sdp.ondemand.task.bottomsheet.TaskCommentBottomSheet
import com.calvodex.sdp.ondemand.task.viewmodel.TaskCommentsViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener

class TaskCommentsActivity : BaseActivity(), TaskCommentBottomSheet.TaskBottomSheetClickListener,
    TaskCommentAdapter.TaskCommentClickListener {

    lateinit var binding: LayoutTaskCommentsBinding
    internal val viewModel: TaskCommentsViewModel by viewModels()
    /**
     * The adapter gets this activity as its click listener and shares the same view model.
     */
    val commentAdapter by lazy {
        TaskCommentAdapter(this, viewModel)
    }
    val loadingAdapter by lazy {
        LoadingAdapter()
    }
    private lateinit var taskId: String
    /**
     * Starts with only the comment adapter; the loading footer is added or removed later by the
     * pagination observer.
     */
    private val concatAdapter by lazy {
        ConcatAdapter(commentAdapter)
    }
    internal var requestId: String? = null
    internal var changeId: String? = null
    var canAddComments = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so that restored bottom sheets get the listener as well
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is TaskCommentBottomSheet) {
                fragment.iTaskCommentBottomSheet = this
            }
        }
        super.onCreate(savedInstanceState)
        LayoutTaskCommentsBinding.inflate(layoutInflater, null, false).also { binding = it }.also {
            setContentView(it.root)
        }
        // Starting this screen without a "task_id" extra fails immediately, because every load and
        // every sheet needs it.
        taskId =
            intent.getStringExtra("task_id") ?: throw IllegalArgumentException("Task Id cannot be null")
        requestId = intent.getStringExtra("request_id")
        changeId = intent.getStringExtra("change_id")
        canAddComments = intent.getBooleanExtra("can_add_task_comments", false)
        binding.run {
            swipeRefreshLayout.setOnRefreshListener {
                loadComments(INITIAL_PAGE, false)
            }
            ibBack.setOnClickListener {
                finish()
            }
            layAddComment.setOnClickListener {
                showCommentSheet(null, null)
            }
            fabAddComment.setOnClickListener {
                showCommentSheet(null, null)
            }
            rvTaskComments.adapter = concatAdapter
            val layoutManager = rvTaskComments.layoutManager as LinearLayoutManager

            rvTaskComments.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
                // Stops further page requests while a first load or a load-more is in progress, so
                // scrolling cannot queue duplicate fetches.
                override fun isLoading(): Boolean =
                    viewModel.paginationState.value == PaginationNetworkState.RUNNING ||
                            viewModel.paginationState.value == PaginationNetworkState.LOADMORE

                override fun hasMorePages(): Boolean =
                    viewModel.hasMoreRows

                // The value passed is the current item count plus one, so with 20 comments shown
                // the next request asks for 21.
                override fun loadNextPage() {
                    loadComments(commentAdapter.itemCount + 1, true)
                }
            })
        }
        viewModel.itemChangedEvent.observe(this) { itemChangedPosition ->
            commentAdapter.notifyItemChanged(itemChangedPosition)
        }
        viewModel.comments.observe(this) { comments ->
            binding.fabAddComment.isVisible = canAddComments
            commentAdapter.submitList(comments)
        }
        viewModel.deleteNetworkState.observe(this) { networkState ->
            binding.swipeRefreshLayout.isRefreshing = networkState?.status == Status.RUNNING
        }
        viewModel.paginationState.observe(this) { paginationState ->
            val isLoading = paginationState?.status == PaginationStatus.RUNNING
            binding.swipeRefreshLayout.isRefreshing = isLoading
            binding.layLoading.root.isVisible = isLoading
            // Adds the footer only for a load-more, so the first load shows the full-screen
            // loading view instead of a footer row.
            if (paginationState == PaginationNetworkState.LOADMORE) {
                concatAdapter.addAdapter(loadingAdapter)
            } else {
                concatAdapter.removeAdapter(loadingAdapter)
            }
        }
        // The view model outlives configuration changes, so after a rotation its state is already
        // set and no second initial load starts.
        if (viewModel.paginationState.value == null) {
            loadComments(INITIAL_PAGE, false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("task_comment_id", null)
    }

    internal fun loadComments(newPage: Int, isLoadMore: Boolean) {
        viewModel.getTaskComments(newPage, requestId, changeId, taskId, isLoadMore)
    }

    private fun showCommentSheet(
        taskCommentId: String?,
        comments: String?
    ) {
        val commentBottomSheet = TaskCommentBottomSheet()
        // The sheet opens in edit mode only when both an id and the comment text are given. The
        // add buttons pass null for both, so they always open an empty sheet.
        commentBottomSheet.arguments = if (taskCommentId != null && comments != null) {
            bundleOf(
                "request_id" to requestId,
                "change_id" to changeId,
                "task_comment_id" to taskCommentId,
                "task_id" to taskId,
                "comments" to comments,
            )
        } else {
            bundleOf(
                "request_id" to requestId,
                "change_id" to changeId,
                "task_id" to taskId,
            )
        }
        commentBottomSheet.show(supportFragmentManager, null)
    }

    override fun onCommentCreated() {
        // The spinner is turned on at once so the user sees feedback before the reload's own state
        // arrives.
        binding.swipeRefreshLayout.isRefreshing = true
        // Reloads from the first page, replacing the list, so the new comment shows up in server
        // order.
        loadComments(INITIAL_PAGE, false)
    }

    override fun onCommentDeleted(id: String) {
        viewModel.deleteTaskComments(requestId, changeId, taskId, id)
    }

    override fun onCommentClicked(taskCommentId: String) {
        viewModel.getTaskCommentDetails(taskId, taskCommentId)
    }

    override fun onRetryClicked(taskCommentId: String) {
        MaterialAlertDialogBuilder(this, R.style.Theme_SDP_OnDemand_DialogStyle).apply {
            setTitle(getString(R.string.retry_failed_comments_title))
            setMessage(getString(R.string.retry_failed_comments_message))
            // Retrying a failed comment re-requests its details through the same path as a normal
            // click, and only after the user confirms.
            setPositiveButton(getString(R.string.retry)) {
                    _, _ ->
                onCommentClicked(taskCommentId)
            }
            setNegativeButton(getString(R.string.cancel)) {_, _ -> }
        }.show()
    }

    /**
     * Opens the sheet in edit mode with the existing comment text.
     */
    override fun onAttachmentOpened(taskCommentId: String, comments: String) {
        showCommentSheet(taskCommentId, comments)
    }

    companion object {
        private const val INITIAL_PAGE = 1
    }
}
