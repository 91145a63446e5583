/*
 * Describes an approval comment thread for display: the parent comment, its reply-button and
 * new-badge flags, and its replies.
 */
package com.calvodex.sdp.ondemand.approval.need_info.model

data class ApprovalParentComment(
    val isReplyBtnVisible : Boolean,
    val approvalId: String,
    val id: String,
    val profileUrl: String,
    val commentedByUserName: String,
    val comment: String,
    val commentedTime: String,
    val repliesList: ArrayList<ApprovalCommentReplies>,
    val isNewBadgeVisible : Boolean
){
    /**
     * A reply names its parent through parentCommentId; this class does not check that value
     * against the enclosing comment's id.
     */
    data class ApprovalCommentReplies(
        val parentCommentId : String,
        val id: String,
        val profileUrl: String,
        val name: String,
        val reply: String,
        val repliedTime: String
    )
}
