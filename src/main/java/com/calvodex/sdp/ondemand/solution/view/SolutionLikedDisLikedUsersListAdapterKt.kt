/*
 * Diff rules for a list of users who liked or disliked a solution. A row keeps its identity
 * through the user's id and is rebound only when the old and new User objects are unequal.
 */
@file:JvmName("SolutionLikedDisLikedUsersListAdapterKt")

package com.calvodex.sdp.ondemand.solution.view

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.solution.model.SolutionLikedDisLikedUsersListResponse

val diffCallback = object :
    DiffUtil.ItemCallback<SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User>() {

    override fun areContentsTheSame(
        oldItem: SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User,
        newItem: SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User,
        newItem: SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User
    ): Boolean {
        // For example, an old and a new user with the same id but a changed name match here but
        // fail areContentsTheSame. That row is rebound in place rather than removed and inserted.
        return oldItem.id == newItem.id
    }
}
