/*
 * Binds solution comments into list rows. Each row shows the author's name, a public or private
 * status, the relative creation time, the comment text and an avatar, and each of these also gets
 * a spoken description. Rows are diffed with solutionCommentsDiffCallback. Taps on a row's edit
 * and delete buttons go to the SolutionCommentActivity passed to the adapter, which every view
 * holder also keeps. Rows are recycled, so every bind sets visibility, listeners and descriptions
 * again instead of relying on earlier state.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSolutionCommentsBinding
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsViewModel
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.resolvePhotoUrl

class SolutionCommentsListAdapter(
    private val viewModel: SolutionCommentsViewModel,
    private val onSolutionCommentClickListener: SolutionCommentActivity
) :
    ListAdapter<SolutionCommentsListResponse.Comment, SolutionCommentsListAdapter.SolutionCommentViewHolder>(
        solutionCommentsDiffCallback
    ) {

    /**
     * The holder keeps the activity so the click lambdas below can report to it without going back
     * to the adapter.
     */
    inner class SolutionCommentViewHolder(
        val binding: ListItemSolutionCommentsBinding, val onSolutionCommentClickListener: SolutionCommentActivity
    ) : RecyclerView.ViewHolder(binding.root)


    override fun onBindViewHolder(holder: SolutionCommentViewHolder, position: Int) {

        val item = getItem(position)

        if (item == null) return

        val itemViewHolder: SolutionCommentViewHolder = holder

        val binding = itemViewHolder.binding

        binding.nameText.text = item.user.name

        val status = if (item.isPublic)
            binding.root.context.getString(R.string.status_public)
        else binding.root.context.getString(R.string.status_private)
        binding.statusText.text = status

        val enableEditOption = item.user.id == viewModel.sortOrder
        val deleteIcon = binding.deleteButton
        val editIcon = binding.editButton
        /**
         * Both branches set visibility because a recycled row still has the previous comment's
         * buttons shown or hidden.
         */
        if (enableEditOption) {
            deleteIcon.visibility = View.VISIBLE
            editIcon.visibility = View.VISIBLE
        } else {
            deleteIcon.visibility = View.GONE
            editIcon.visibility = View.GONE
        }

        val relativeTime = item.createdTime.displayValue

        binding.timeText.text = relativeTime

        binding.commentText.text = item.comment

        // add profile pic
        val profileImageView = binding.ivSolutionProfile
        val imageUrl = item.user.photoUrl
        val url = resolvePhotoUrl(imageUrl)

        /**
         * Falls back to the default user drawable (placeholder by name; the trailing 4 was the default-argument mask of the compiled call).
         */
        SdpImageLoader.loadImage(url, profileImageView, placeHolder = R.drawable.ic_default_user)

        /**
         * The listener captures this bind's item and is replaced on each bind, so a recycled row
         * reports the comment it now shows.
         */
        deleteIcon.setOnClickListener {
            itemViewHolder.onSolutionCommentClickListener.onDeleteSolutionCommentClicked(item)
        }

        editIcon.setOnClickListener {
            itemViewHolder.onSolutionCommentClickListener.onEditSolutionCommentClicked(item)
        }

        val itemContext = binding.root.context
        /**
         * The user name is formatted into a string resource, so screen readers hear a full phrase
         * rather than just the name.
         */
        profileImageView.contentDescription = itemContext.getString(
            R.string.cd_user_profile_image, item.user.name
        )

        binding.nameText.contentDescription = itemContext.getString(
            R.string.cd_user_name, item.user.name
        )

        /**
         * The spoken status uses the same isPublic test as the visible status text, so the two
         * always agree.
         */
        if (item.isPublic)
            binding.statusText.contentDescription =
                itemContext.getString(R.string.cd_public_status)
        else binding.statusText.contentDescription =
            itemContext.getString(R.string.cd_private_status)

        /**
         * The spoken time reuses the same displayValue shown in timeText.
         */
        binding.timeText.contentDescription = itemContext.getString(
            R.string.cd_created_time,
            item.createdTime.displayValue
        )

        val commentTextView = binding.commentText

        commentTextView.contentDescription = itemContext.getString(
            R.string.cd_user_comment, item.comment
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SolutionCommentViewHolder {
        val viewHolder = ListItemSolutionCommentsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // Every holder gets the same activity instance the adapter was built with.
        return SolutionCommentViewHolder(
            viewHolder, onSolutionCommentClickListener
        )
    }

    interface OnSolutionCommentClickListener {

        fun onEditSolutionCommentClicked(comment: SolutionCommentsListResponse.Comment)
        fun onDeleteSolutionCommentClicked(comment: SolutionCommentsListResponse.Comment)

    }

}
