/*
 * Diff rules for the solution comments list. Two comments count as one row when their ids match.
 * The row is rebound only when the old and new Comment objects are unequal by equals.
 */
@file:JvmName("SolutionCommentsListAdapterKt")

package com.calvodex.sdp.ondemand.solution.view

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse

val solutionCommentsDiffCallback = object : DiffUtil.ItemCallback<SolutionCommentsListResponse.Comment>() {
    override fun areItemsTheSame(
        oldItem: SolutionCommentsListResponse.Comment,
        newItem: SolutionCommentsListResponse.Comment
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: SolutionCommentsListResponse.Comment,
        newItem: SolutionCommentsListResponse.Comment
    ): Boolean {
        // For example, the same id with edited text is the same item with changed contents, so the
        // row updates in place.
        return oldItem == newItem
    }

}
