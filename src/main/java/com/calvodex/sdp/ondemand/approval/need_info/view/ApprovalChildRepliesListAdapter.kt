/*
 * Shows the replies of one parent comment as a list of rows, each with a profile photo, name,
 * reply text, timestamp and screen-reader descriptions. The parent adapter builds one instance per
 * thread and hands it either the full reply list or its last three items. The reply button sits on
 * the last row, and tapping it asks the fragment to open the reply dialog with the thread's ids.
 */
package com.calvodex.sdp.ondemand.approval.need_info.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.need_info.model.ApprovalParentComment.ApprovalCommentReplies
import com.calvodex.sdp.ondemand.databinding.ListItemApprovalChildReplyBinding
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.getProfileImageUrl

/**
 * The constructor values apply to every row: parentCommentId and approvalId go back to
 * showReplyDialog, and interactive decides whether a reply button can appear at all.
 */
class ApprovalChildRepliesListAdapter(
    val parentCommentId: String,
    val approvalId: String,
    val interactive: Boolean,
    val listInterface: ApprovalCommentsListFragment
) : ListAdapter<ApprovalCommentReplies, ApprovalChildRepliesListAdapter.ApprovalChildReplyViewHolder>(diffCallBack) {
    override fun getItemCount(): Int = currentList.size

    override fun onBindViewHolder(holder: ApprovalChildReplyViewHolder, position: Int) {
        val reply = getItem(position)
        val profileUrl = getProfileImageUrl(reply.profileUrl)
        with(holder.binding) {
            SdpImageLoader.loadImage(
                profileUrl,
                sivProfilePhoto,
                placeHolder = R.drawable.ic_sdp_profile
            )
            tvRequesterName.text = reply.name
            tvComment.text = reply.reply
            tvTimestamp.text = reply.repliedTime
            // Only the last reply of an interactive thread shows the reply button
            val isReplyButtonVisible = position == currentList.lastIndex && interactive
            // For example, with four replies shown and interactive true, only position 3 shows the
            // button; with interactive false, no row shows it.
            btnApprovalCommentReply.isVisible = isReplyButtonVisible
            // The listener is set or cleared on every bind, so a recycled row never keeps a click
            // handler from an earlier bind.
            if (interactive) {
                btnApprovalCommentReply.setOnClickListener {
                    listInterface.showReplyDialog(parentCommentId, approvalId)
                }
            } else {
                btnApprovalCommentReply.setOnClickListener(null)
            }

            // The descriptions are built from formatted string resources, so screen readers
            // announce the name, text and date with a label.
            holder.itemView.apply {
                sivProfilePhoto.contentDescription = context.getString(R.string.profile_img_alt_text, reply.name)
                tvRequesterName.contentDescription = context.getString(R.string.reply_by_content_description, reply.name)
                tvComment.contentDescription = context.getString(R.string.reply_text_content_description, reply.reply)
                tvTimestamp.contentDescription = context.getString(R.string.reply_date_content_description, reply.repliedTime)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApprovalChildReplyViewHolder {
        val binding = ListItemApprovalChildReplyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ApprovalChildReplyViewHolder(binding)
    }

    inner class ApprovalChildReplyViewHolder(val binding: ListItemApprovalChildReplyBinding) : RecyclerView.ViewHolder(binding.root)
}

/**
 * ListAdapter uses this to compute row changes when submitList replaces the shown replies.
 */
private val diffCallBack = object : DiffUtil.ItemCallback<ApprovalCommentReplies>() {
    override fun areContentsTheSame(
        oldItem: ApprovalCommentReplies,
        newItem: ApprovalCommentReplies
    ): Boolean {
        // Compares with the model's equals, so any changed field makes the row rebind.
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: ApprovalCommentReplies,
        newItem: ApprovalCommentReplies
    ): Boolean {
        // Matches rows by reply id, so an edited reply is rebound in place rather than removed and
        // inserted.
        return oldItem.id == newItem.id
    }
}
