/*
 * Item identity and content are both whole-model data class equality, comparing taskComment and
 * networkState with their own equals. A comment whose status changes therefore counts as a
 * different item, and DiffUtil treats it as a removal plus an insertion rather than an in-place
 * change.
 */
package com.calvodex.sdp.ondemand.task.adapter

import androidx.recyclerview.widget.DiffUtil

val diffUtil = object : DiffUtil.ItemCallback<SDPTaskCommentModel>() {
    override fun areItemsTheSame(
        oldItem: SDPTaskCommentModel,
        newItem: SDPTaskCommentModel
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: SDPTaskCommentModel,
        newItem: SDPTaskCommentModel
    ): Boolean {
        return oldItem == newItem
    }
}
