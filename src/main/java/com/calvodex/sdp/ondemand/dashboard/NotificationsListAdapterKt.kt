/*
 * Defines the item comparison that NotificationsListAdapter gives to ListAdapter; JvmName makes
 * NotificationsListAdapterKt the Java class that holds it.
 */
@file:JvmName("NotificationsListAdapterKt")

package com.calvodex.sdp.ondemand.dashboard

import androidx.recyclerview.widget.DiffUtil

val notificationDiffCallback =
    object : DiffUtil.ItemCallback<NotificationsListResponse.Notification>() {
        // Rows are matched by id, so an item keeps its row across list updates.
        override fun areItemsTheSame(
            oldItem: NotificationsListResponse.Notification,
            newItem: NotificationsListResponse.Notification
        ) =
            oldItem.id == newItem.id

        // A row matched by id is rebound only when equals reports a change.
        override fun areContentsTheSame(
            oldItem: NotificationsListResponse.Notification,
            newItem: NotificationsListResponse.Notification
        ) =
            oldItem == newItem
    }
