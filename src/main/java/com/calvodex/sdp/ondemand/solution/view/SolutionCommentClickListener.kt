/*
 * Dispatches clicks on the solution comment screen by an action code fixed at construction. Code 0
 * goes back, 1 opens the comment filter bottom sheet, and 2 reloads the comments with the view
 * model's appendMode toggle flipped. Any other code opens the comment dialog with no comment
 * preselected. The listener keeps no state beyond the activity and the code, and reads everything
 * else from the activity's view model at click time.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState

// Click handler for the solution comment screen; the action selects what a click does.
class SolutionCommentClickListener(private val activity: SolutionCommentActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> {
                val fragment: SolutionCommentFilterChooserFragment
                // comment_order is 0 when the list is refreshable and 1 otherwise; both branches
                // build the same fragment type and differ only in this argument.
                if (activity.viewModel.listRefreshable) {
                    fragment = SolutionCommentFilterChooserFragment()
                    fragment.arguments = bundleOf("comment_order" to 0)
                } else {
                    fragment = SolutionCommentFilterChooserFragment()
                    fragment.arguments = bundleOf("comment_order" to 1)
                }
                fragment.show(activity.supportFragmentManager, "filterBottomSheet")
            }
            2 -> {
                val list = activity.viewModel.comments.value
                // The reload proceeds when the list is null or non-empty, so an already loaded
                // empty list blocks the toggle; it is also skipped while a page load is running.
                if ((list == null || list.isNotEmpty())
                    && activity.viewModel.paginationState.value != PaginationNetworkState.RUNNING
                ) {
                    // Reloads from index 1 with the flipped toggle; the stored flag is passed
                    // unflipped to updatePublicIcon.
                    activity.viewModel.getSortedSolutionComments(
                        activity.solutionId,
                        1,
                        !activity.viewModel.appendMode,
                        activity.viewModel.listRefreshable
                    )
                    activity.updatePublicIcon(activity.viewModel.appendMode)
                }
            }
            else -> activity.showCommentDialog(null, null, false, true)
        }
    }
}
