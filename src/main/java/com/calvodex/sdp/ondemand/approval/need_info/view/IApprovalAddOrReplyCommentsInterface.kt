/*
 * Callback that receives a submitted comment or reply, with its ids, text and success message
 * texts.
 */
package com.calvodex.sdp.ondemand.approval.need_info.view

interface IApprovalAddOrReplyCommentsInterface {
    fun onCommentSubmitted(
        approvalId: String,
        parentCommentId: String,
        commentInput: String,
        successMessage: String,
        successTitle: String?
    )
}
