/*
 * List callbacks for thread expansion state, add permission and opening the reply dialog.
 */
package com.calvodex.sdp.ondemand.approval.need_info.view

interface IApprovalCommentsListInterface {
    fun isParentCommentExpanded(parentCommentId: String): Boolean
    fun canAddComment(): Boolean
    fun showReplyDialog(parentCommentId: String, approvalId: String)
}
