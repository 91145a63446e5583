/*
 * Shows the top-level comments of an approval, each row with its own nested replies list. A
 * comment with no replies carries its own reply button; once replies exist, the button moves to
 * the last child reply through ApprovalChildRepliesListAdapter. Threads with more than three
 * replies collapse to the last three. The expanded state is read from the fragment and changed
 * through its viewModel, so it outlives row recycling.
 */
package com.calvodex.sdp.ondemand.approval.need_info.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.need_info.model.ApprovalParentComment
import com.calvodex.sdp.ondemand.databinding.ListItemApprovalParentCommentBinding
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.getProfileImageUrl

/**
 * The fragment is used both to open the reply dialog and to read and change which threads are
 * expanded.
 */
class ApprovalParentCommentsListAdapter(
    val listInterface: ApprovalCommentsListFragment
) : ListAdapter<ApprovalParentComment, ApprovalParentCommentsListAdapter.ApprovalParentCommentViewHolder>(DIFF_CALLBACK) {
    override fun onBindViewHolder(holder: ApprovalParentCommentViewHolder, position: Int) {
        val parentComment = getItem(position)
        val profileUrl = getProfileImageUrl(parentComment.profileUrl)
        val replyList = parentComment.repliesList
        // The reply button shows here only when replying is allowed and there are no replies yet;
        // with replies, isReplyBtnVisible is passed on as the child adapter's interactive flag
        // instead.
        val canReplyButtonBeVisible = parentComment.isReplyBtnVisible && replyList.isEmpty()
        with(holder.binding) {
            SdpImageLoader.loadImage(
                profileUrl,
                sivProfilePhoto,
                placeHolder = R.drawable.ic_sdp_profile
            )
            tvRequesterName.text = parentComment.commentedByUserName
            tvComment.text = parentComment.comment
            tvTimestamp.text = parentComment.commentedTime
            val parentCommentId = parentComment.id
            btnApprovalCommentReply.isVisible = canReplyButtonBeVisible
            if (canReplyButtonBeVisible) {
                btnApprovalCommentReply.setOnClickListener {
                    listInterface.showReplyDialog(parentCommentId, parentComment.approvalId)
                }
            } else {
                btnApprovalCommentReply.setOnClickListener(null)
            }

            tvParentCommentNewBanner.isVisible = parentComment.isNewBadgeVisible
            // Both the toggle and the nested list are hidden for threads with no replies, so a
            // recycled row shows no leftover replies.
            if (replyList.isEmpty()) {
                btnViewOrHideOldReplies.isVisible = false
                rvRepliesList.isVisible = false
            } else {
                rvRepliesList.isVisible = true

                // The toggle appears only above three replies, which matches the collapse
                // threshold below.
                val shouldContractedExpandButtonBeVisible = replyList.size > 3
                btnViewOrHideOldReplies.isVisible = shouldContractedExpandButtonBeVisible

                // A fresh child adapter is built on every bind, so the nested list always reflects
                // this comment's ids and flags.
                val childRepliesAdapter = ApprovalChildRepliesListAdapter(
                    parentCommentId, parentComment.approvalId, parentComment.isReplyBtnVisible, listInterface
                )
                rvRepliesList.adapter = childRepliesAdapter
                val isParentCommentExpanded = listInterface.isParentCommentExpanded(parentCommentId)
                // Collapsed threads only show the last three replies
                val listSubList = if (replyList.size > 3 && !isParentCommentExpanded) {
                    // Example: with 5 replies, lastIndex is 4, and subList(2, 5) keeps indices 2,
                    // 3 and 4.
                    replyList.subList(replyList.lastIndex - 2, replyList.lastIndex + 1)
                } else {
                    replyList
                }
                childRepliesAdapter.submitList(listSubList)

                holder.itemView.apply {
                    if (shouldContractedExpandButtonBeVisible) {
                        val contractedExpandedText = if (isParentCommentExpanded) {
                            context.getString(R.string.btn_hide_replies)
                        } else {
                            context.getString(R.string.btn_view_replies)
                        }
                        btnViewOrHideOldReplies.text = contractedExpandedText
                        // The listener reads the expanded state again on each click instead of
                        // using the value captured at bind, because the click changes that state
                        // without rebinding the row.
                        btnViewOrHideOldReplies.setOnClickListener {
                            with(listInterface) {
                                if (isParentCommentExpanded(parentCommentId)) {
                                    btnViewOrHideOldReplies.text = holder.itemView.context.getString(R.string.btn_view_replies)
                                    // Collapsing records the change in the viewModel first, then
                                    // shrinks the nested list back to the same last-three slice
                                    // used at bind.
                                    viewModel.removeExpandedComment(parentCommentId)
                                    childRepliesAdapter.submitList(
                                        replyList.subList(
                                            replyList.lastIndex - 2, replyList.lastIndex + 1
                                        )
                                    )
                                } else {
                                    btnViewOrHideOldReplies.text = holder.itemView.context.getString(R.string.btn_hide_replies)
                                    viewModel.addExpandedCommentId(parentCommentId)
                                    // Expanding shows every reply, and the recorded id makes later
                                    // binds keep this thread open.
                                    childRepliesAdapter.submitList(replyList)
                                }
                            }
                        }
                    } else {
                        // Rows that have no toggle get their listener cleared, so a recycled row
                        // cannot act on another comment's thread.
                        btnViewOrHideOldReplies.setOnClickListener(null)
                    }
                }
            }

            holder.itemView.apply {
                sivProfilePhoto.contentDescription = context.getString(R.string.profile_img_alt_text, parentComment.commentedByUserName)
                tvRequesterName.contentDescription = context.getString(R.string.accessibility_comment_title, parentComment.commentedByUserName)
                tvComment.contentDescription = context.getString(R.string.accessibility_comment_description, parentComment.comment)
                tvTimestamp.contentDescription = context.getString(R.string.accessibility_label_comment_date, parentComment.commentedTime)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApprovalParentCommentViewHolder {
        val binding = ListItemApprovalParentCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ApprovalParentCommentViewHolder(binding)
    }

    inner class ApprovalParentCommentViewHolder(val binding: ListItemApprovalParentCommentBinding) : RecyclerView.ViewHolder(binding.root)
}

/**
 * Parent rows are matched by comment id, and a row rebinds when the model's equals reports any
 * change.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ApprovalParentComment>() {
    override fun areContentsTheSame(
        oldItem: ApprovalParentComment,
        newItem: ApprovalParentComment
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: ApprovalParentComment,
        newItem: ApprovalParentComment
    ): Boolean {
        return oldItem.id == newItem.id
    }
}
