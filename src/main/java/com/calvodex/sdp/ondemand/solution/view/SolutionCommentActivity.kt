/*
 * Shows a paged list of comments on one solution and lets the user add, edit, delete and filter
 * them. The solution id and the add permission come from the intent. The view model holds the data
 * in three LiveData streams: the list-load state drives the shimmer, list, empty view, add button
 * and footer row; the edit state drives a progress dialog and toasts; the comment list feeds the
 * list adapter. Bottom sheets report back through the listener interfaces this activity
 * implements, and each result either reloads from row 1 or patches the current list in place.
 */
package com.calvodex.sdp.ondemand.solution.view

import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivitySolutionCommentBinding
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class SolutionCommentActivity:BaseActivity(),SolutionCommentsListAdapter.OnSolutionCommentClickListener,
    SolutionCommentBottomSheet.IBottomSheetClickListener, SwipeRefreshLayout.OnRefreshListener,
    ISolutionCommentsFilterClickListener {
    lateinit var binding: ActivitySolutionCommentBinding
    /**
     * Scoped to the activity, so it outlives rotation; the null-state check in onCreate relies on
     * this to avoid reloading on recreation.
     */
    internal val viewModel: SolutionCommentsViewModel by viewModels()
    /**
     * The footer's callback reloads from row 1 through loadComments.
     */
    internal val footerAdapter = RecyclerViewFooterAdapter(true) { loadComments() }
    internal lateinit var solutionCommentsListAdapter: SolutionCommentsListAdapter
    /**
     * Lazy because solutionCommentsListAdapter is lateinit; reading this before the adapter is
     * assigned in onCreate would throw.
     */
    private val concatAdapter: ConcatAdapter by lazy{ ConcatAdapter(solutionCommentsListAdapter, footerAdapter)}
    lateinit var solutionId:String
    /**
     * Defaults to false when the extra is absent, which keeps the add button hidden in every
     * state.
     */
    private var canAddComments = false

    companion object{
        const val DEFAULT_INDEX = 0
    }

    /**
     * The attach listener is registered before super.onCreate because restored fragments are
     * re-attached there; otherwise a recreated sheet would have no listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Wire this activity as the listener of the bottom sheets it opens
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is SolutionCommentBottomSheet -> fragment.bottomSheetClickListener = this
                is SolutionCommentFilterChooserFragment -> fragment.filterClickListener = this
            }
        }
        super.onCreate(savedInstanceState)
        binding = ActivitySolutionCommentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra throws here and ends the activity's creation.
        solutionId = intent.getStringExtra("solution_id") ?: throw IllegalArgumentException("Solution Id cannot be null")
        canAddComments = intent.getBooleanExtra("can_add_solution_comments", false)

        viewModel.paginationState.observe(this){state->
            when(state?.status){
                null -> {}
                // First-page load: the full shimmer replaces the list, so the footer is not
                // updated in this state.
                PaginationStatus.RUNNING -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.fabSolComAdd.visibility = View.GONE
                    binding.shimmerContainer.root.visibility = View.VISIBLE
                    binding.commentsList.visibility = View.GONE
                    binding.emptyView.root.visibility = View.GONE
                }
                PaginationStatus.SUCCESS -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.shimmerContainer.root.visibility = View.GONE
                    // VISIBLE when canAddComments is true, otherwise takeIf yields null and GONE
                    // is used.
                    binding.fabSolComAdd.visibility = View.VISIBLE.takeIf { canAddComments } ?: View.GONE
                    binding.commentsList.visibility = View.VISIBLE
                    footerAdapter.submitList(mutableListOf(state))
                }
                // Later-page states keep the list on screen and push the state into the footer, so
                // progress or a retry row shows below the loaded items.
                PaginationStatus.FAILED_LOADMORE -> {
                    binding.commentsList.visibility = View.VISIBLE
                    binding.shimmerContainer.root.visibility = View.GONE
                    binding.emptyView.root.visibility = View.GONE
                    footerAdapter.submitList(mutableListOf(state))
                }
                PaginationStatus.LOADMORE -> {
                    binding.commentsList.visibility = View.VISIBLE
                    binding.shimmerContainer.root.visibility = View.GONE
                    binding.emptyView.root.visibility = View.GONE
                    footerAdapter.submitList(mutableListOf(state))
                }
                PaginationStatus.EMPTY,
                PaginationStatus.NO_NETWORK,
                PaginationStatus.FAILED,
                PaginationStatus.LOGOUT -> {
                    binding.commentsList.visibility = View.GONE
                    binding.shimmerContainer.root.visibility = View.GONE
                    binding.swipeRefresh.isRefreshing = false
                    binding.fabSolComAdd.visibility = View.VISIBLE.takeIf { canAddComments } ?: View.GONE
                    binding.emptyView.root.visibility = View.VISIBLE
                    binding.emptyView.message.text = state.message
                    binding.emptyView.icon.setImageResource(state.imageRes)
                    // LOGOUT also shows the empty view with its message before the logout dialog opens.
                    if (state.status == PaginationStatus.LOGOUT){
                        showLogoutDialog(state.message,true)
                    }
                }
            }
        }

        // Tracks edit-type requests, which are shown as a blocking progress dialog rather than in
        // the list.
        viewModel.networkState.observe(this){
            when(it?.status){
                null -> {}
                Status.RUNNING -> {
                    binding.swipeRefresh.isRefreshing = false
                    val title = getString(R.string.content_editing)
                    val message = getString(R.string.content_editing_message)
                    showProgressDialog(title, message)
                }
                Status.SUCCESS -> hideProgressDialog()
                Status.FAILED,
                Status.NO_NETWORK,
                Status.EMPTY -> {
                    hideProgressDialog()
                    showToast(it.message, DEFAULT_INDEX)
                }
                Status.LOGOUT -> {
                    hideProgressDialog()
                    showLogoutDialog(it.message,true)
                }
            }
        }

        viewModel.comments.observe(this) { solutionCommentsListAdapter.submitList(it) }

        // Both filter controls open the same chooser, seeded with the current listRefreshable
        // value.
        binding.solutionCommentFilter.setOnClickListener {
            val commentsFilterBottomSheet =
                SolutionCommentFilterChooserFragment.newInstance(viewModel.listRefreshable)
            commentsFilterBottomSheet.show(supportFragmentManager, "CommentsFilter")
        }

        binding.filterText.setOnClickListener {
            val commentsFilterBottomSheet =
                SolutionCommentFilterChooserFragment.newInstance(viewModel.listRefreshable)
            commentsFilterBottomSheet.show(supportFragmentManager, "CommentsFilter")
        }

        // appendMode is the visibility given to new comments and is also sent with every list
        // request.
        binding.commentVisibilityImg.setOnClickListener {
            viewModel.appendMode = viewModel.appendMode.not()
            updatePublicIcon(viewModel.appendMode)
        }

        binding.fabSolComAdd.setOnClickListener {
            showCommentDialog(null,
                null,
                viewModel.appendMode,
                true)
        }

        solutionCommentsListAdapter = SolutionCommentsListAdapter(viewModel,this)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.commentsList.adapter=concatAdapter
        // The layout manager must be a LinearLayoutManager or this cast fails.
        binding.commentsList.addOnScrollListener(object : PaginationScrollListener(binding.commentsList.layoutManager as LinearLayoutManager){
            override fun isLoading(): Boolean {
                // Reports busy during first-page and later-page loads so scrolling cannot start a
                // second request on top of one in flight.
                return viewModel.paginationState.value?.status == PaginationStatus.RUNNING || viewModel.paginationState.value?.status == PaginationStatus.LOADMORE
            }

            override fun hasMorePages(): Boolean {
                return viewModel.hasMoreRows
            }

            override fun loadNextPage() {
                // Rows are 1-based: with 20 comments loaded the next request starts at row 21.
                // Only the comment adapter is counted, not the footer.
                viewModel.getSortedSolutionComments(solutionId,
                    solutionCommentsListAdapter.itemCount + 1, viewModel.appendMode,viewModel.listRefreshable)
            }

        })

        // A null state means no load has run yet for this view model, so rotation keeps the
        // already loaded list.
        if(viewModel.paginationState.value == null) {
            viewModel.sortOrder =
                PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
            // The first load always starts at row 1 with appendMode false and listRefreshable
            // true, whatever the view model holds.
            viewModel.getSortedSolutionComments(solutionId, 1, false, true)
        }
        updatePublicIcon(viewModel.appendMode)
        // true shows the all-comments label, false the recent-comments label.
        binding.filterText.text =getString(
            if (viewModel.listRefreshable) R.string.sdp_comments_filter_flag_all
            else R.string.sdp_comments_filter_recent_comments)
    }

    /**
     * operation carries the edited comment's id; a null id leaves the list untouched.
     */
    override fun onCommentEdited(operation:String?,comment: SolutionCommentsListResponse.Comment) {
        operation?.let {
            val isPublicComment = comment.isPublic
            // With listRefreshable true the comment is always replaced in place; with it false
            // only a private comment is replaced and a public one is removed from the list.
            if ((viewModel.listRefreshable && (isPublicComment || !isPublicComment)) || !viewModel.listRefreshable && !isPublicComment){
                // The list is copied and reassigned so the LiveData emits a new list; an id not
                // found reassigns an unchanged copy.
                viewModel.comments.value = viewModel.comments.value?.toMutableList()?.apply {
                    val commentIndex = indexOfFirst { it.id == operation }
                    if (commentIndex != -1){
                        set(commentIndex, comment)
                    }
                }?.toList()
            }else{
                viewModel.removeComment(operation)
            }
        }
    }
    /**
     * true shows the make-private icon with the send-as-public tooltip; false shows the opposite
     * pair.
     */
    internal fun updatePublicIcon(commentVisibility: Boolean){
        binding.commentVisibilityImg.setImageResource(
            if (commentVisibility) R.drawable.makeprivate else R.drawable.makepublic)

        val contentDescription = if(commentVisibility) getString(R.string.send_as_public) else getString(R.string.send_as_private)
        ViewCompat.setTooltipText(binding.commentVisibilityImg,contentDescription)
    }

    override fun onRefresh() {
        // The spinner is switched off again as soon as the RUNNING state arrives and the shimmer
        // takes over.
        binding.swipeRefresh.isRefreshing = true
        loadComments()
    }
    override fun onCommentsFilterClick(recentComments:Boolean) {
        // Choosing the filter already in use does nothing.
        if(viewModel.listRefreshable != recentComments) {
            viewModel.getSortedSolutionComments(
                solutionId,
                1,
                viewModel.appendMode,
                recentComments
            )
            // Scrolls to the top because the reload replaces the list from row 1.
            binding.commentsList.smoothScrollToPosition(DEFAULT_INDEX)
            // The label is read from the view model after the request is issued, not from
            // recentComments.
            binding.filterText.text =
                getString(
                    if (viewModel.listRefreshable) R.string.sdp_comments_filter_flag_all
                    else R.string.sdp_comments_filter_recent_comments
                )
        }
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so the id survives process recreation alongside the intent extra.
        outState.putString("solution_id", solutionId)
    }
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate, so it overwrites the id read from the intent.
        solutionId = (savedInstanceState.getString("solution_id") as String?).toString()
    }

     /**
      * With addMode the sheet gets no id or text and creates a new comment; otherwise it edits the
      * given comment.
      */
     fun showCommentDialog(commentId: String?, comment: String?, commentVisibility: Boolean, addMode: Boolean){
        val commentBottomSheet = if (addMode){
            SolutionCommentBottomSheet.newInstance(solutionId, null , null ,commentVisibility)
        }else{
            SolutionCommentBottomSheet.newInstance(solutionId
                ,commentId
                , comment
                ,commentVisibility)
        }
        // The sheet gets this activity as its listener through the attach listener set up in
        // onCreate.
        commentBottomSheet.show(supportFragmentManager, "SolutionCommentDialogBox")
    }

    override fun onEditSolutionCommentClicked(comment: SolutionCommentsListResponse.Comment) {
        // The sheet opens with the comment's current text and visibility.
        showCommentDialog(comment.id, comment.comment, comment.isPublic, false)
    }

    /**
     * Asks before deleting; only the positive button deletes the comment.
     */
    override fun onDeleteSolutionCommentClicked(comment: SolutionCommentsListResponse.Comment) {
        // The delete request uses both the solution id and the comment id.
        MaterialAlertDialogBuilder(this, R.style.dialog_theme)
            .setTitle(getString(R.string.delete_solution_comment))
            .setMessage(getString(R.string.confirm_delete_solution_comment))
            .setPositiveButton("Yes", SolutionCommentDeleteListener(this, comment.solution.id, comment.id))
            .setNegativeButton("No", DismissDialogListener(27))
            .show()
    }

    /**
     * A new comment may land anywhere in the sorted list, so the list reloads from row 1 instead
     * of inserting locally.
     */
    override fun onCommentAdded() {
        loadComments()
    }
    /**
     * Shared by the footer callback, swipe refresh and comment adding; it keeps the current
     * visibility mode and filter and restarts at row 1.
     */
    private fun loadComments(){
        viewModel.getSortedSolutionComments(solutionId, 1, viewModel.appendMode, viewModel.listRefreshable)
    }

}
