package com.calvodex.sdp.ondemand.solution.view

import androidx.recyclerview.widget.ConcatAdapter

// Action 0 loads the next page of comments; any other action builds the list's concat adapter.
class SolutionCommentLoaderFunction(private val activity: SolutionCommentActivity, private val action: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (action) {
        0 -> {
            // The next start index is one past the items already shown, e.g. 20 loaded comments
            // ask from 21.
            activity.viewModel.getSortedSolutionComments(
                activity.solutionId,
                activity.solutionCommentsListAdapter.itemCount + 1,
                activity.viewModel.appendMode,
                activity.viewModel.listRefreshable
            )
            Unit
        }
        else -> ConcatAdapter(activity.solutionCommentsListAdapter, activity.footerAdapter)
    }
}
