/*
 * Shows notifications in a RecyclerView, inflating one ListItemNotificationsBinding per row.
 * ListAdapter compares submitted lists with notificationDiffCallback and rebinds only rows that
 * changed. Each bind fills the title, the time and a marker shown only for unviewed items, sets
 * spoken descriptions, and hands the row's item to onNotificationClicked on tap.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemNotificationsBinding

class NotificationsListAdapter(
    internal val onNotificationClicked: (NotificationsListResponse.Notification) -> Unit,
) : ListAdapter<NotificationsListResponse.Notification,
        NotificationsListAdapter.ViewHolder>(notificationDiffCallback) {

    inner class ViewHolder(
        val binding: ListItemNotificationsBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * attachToRoot is false because RecyclerView adds the row view itself.
         */
        val binding = ListItemNotificationsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = getItem(position)
        with(holder.binding) {
            titleText.text = notification.description
            // displayValue is read only when sentTime is non-null; otherwise the time text is null
            // and shows blank.
            val timeStamp = notification.sentTime?.displayValue
            timeText.text = timeStamp
            ivReadOrUnread.isVisible = !notification.isViewed
            // Spoken labels wrap the same values in format string resources, so screen readers
            // hear a label along with the value.
            titleText.contentDescription = holder.itemView.context.getString(
                R.string.acc_notification_label,
                notification.description
            )
            timeText.contentDescription = holder.itemView.context.getString(
                R.string.acc_notification_sent_date_label,
                notification.sentTime?.displayValue
            )
            // Set again on each bind, so a recycled view reports the item it now shows, not the
            // one it first held.
            holder.itemView.setOnClickListener {
                onNotificationClicked.invoke(notification)
            }
        }
    }

    companion object {
        const val defaultViewType = 0
    }
}
