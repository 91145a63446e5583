/*
 * Holds the item callback that AnnouncementsListAdapter diffs with. Rows are matched by id, and a
 * matched row is rebound only when data-class equality finds a changed field.
 */
@file:JvmName("AnnouncementsListAdapterKt")

package com.calvodex.sdp.ondemand.announcement

import androidx.recyclerview.widget.DiffUtil

val diffCallback = object : DiffUtil.ItemCallback<AnnouncementDetailResponse.Announcement>() {
    override fun areItemsTheSame(
        oldItem: AnnouncementDetailResponse.Announcement,
        newItem: AnnouncementDetailResponse.Announcement
    ): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(
        oldItem: AnnouncementDetailResponse.Announcement,
        newItem: AnnouncementDetailResponse.Announcement
    ): Boolean =
        oldItem == newItem
}
