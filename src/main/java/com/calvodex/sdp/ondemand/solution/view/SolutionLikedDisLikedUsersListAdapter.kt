package com.calvodex.sdp.ondemand.solution.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSolutionLikedDislikedUserBinding
import com.calvodex.sdp.ondemand.solution.model.SolutionLikedDisLikedUsersListResponse
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.resolvePhotoUrl

/**
 * The diff callback is injected, so row matching depends on what the caller passes.
 */
class SolutionLikedDisLikedUsersListAdapter(callback: DiffUtil.ItemCallback<SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User>) :
    ListAdapter<SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User, SolutionLikedDisLikedUsersListAdapter.ViewHolder>(
        callback
    ) {

    inner class ViewHolder(
        val binding: ListItemSolutionLikedDislikedUserBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemSolutionLikedDislikedUserBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * Items are used without a null check, unlike the comments adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = getItem(position)

        val binding = holder.binding

        binding.nameText.text = user.name

        // The binding's second line (dateText) carries the email. Hidden when the email is null,
        // empty or whitespace only, so blank rows take no space.
        binding.dateText.isVisible = !user.emailId.isNullOrBlank()
        // The text is set even when hidden, so a recycled row shows no previous user's email.
        binding.dateText.text = user.emailId

        // add profile pic
        val profileImageView = binding.avatarImage
        val imageUrl = user.photoUrl
        val url = resolvePhotoUrl(imageUrl)

        // The default user drawable is used as the fallback image (by name; the 4 was the default-argument mask of the compiled call).
        SdpImageLoader.loadImage(url, profileImageView, placeHolder = R.drawable.ic_default_user)

    }
}
