/*
 * Builds observer lambdas for the comments fragment: one submits a new parent-comment list and
 * scrolls to the top after the list is committed, and one asks for a retry when an error flag
 * turns true.
 */
package com.calvodex.sdp.ondemand.approval.need_info.view

import com.calvodex.sdp.ondemand.approval.need_info.model.ApprovalParentComment

fun setUpApprovalParentCommentsObserver(fragment: ApprovalCommentsListFragment): (List<ApprovalParentComment>) -> Unit {
    return { parentComments ->
        with(fragment) {
            parentCommentsAdapter.submitList(parentComments) {
                // This runs in submitList's commit callback, so the scroll happens only after the
                // new list is applied.
                binding!!.rvApprovalComments.scrollToPosition(0)
            }
        }
    }
}

fun setUpApprovalErrorObserver(fragment: ApprovalCommentsListFragment): (Boolean) -> Unit {
    return { hasError ->
        with(fragment) {
            if (hasError) {
                iApprovalCommentsListInterface.onRetryRequested()
            }
        }
    }
}
