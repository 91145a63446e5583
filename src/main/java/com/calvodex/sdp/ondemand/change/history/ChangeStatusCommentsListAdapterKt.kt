/*
 * Supplies the DiffUtil callback for the status comment adapter: rows count as the same item when
 * their ids match, and a row is rebound only when equals reports that its contents changed.
 */
@file:JvmName("ChangeStatusCommentsListAdapterKt")

package com.calvodex.sdp.ondemand.change.history

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.change.model.ChangeStatusCommentsListResponse

val diffCallback =
    object : DiffUtil.ItemCallback<ChangeStatusCommentsListResponse.StatusComment>() {
        override fun areItemsTheSame(
            oldItem: ChangeStatusCommentsListResponse.StatusComment,
            newItem: ChangeStatusCommentsListResponse.StatusComment
        ) = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: ChangeStatusCommentsListResponse.StatusComment,
            newItem: ChangeStatusCommentsListResponse.StatusComment
        ) = oldItem == newItem
    }
