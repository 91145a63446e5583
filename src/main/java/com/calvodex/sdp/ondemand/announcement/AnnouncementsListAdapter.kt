/*
 * Shows announcements in a RecyclerView. ListAdapter diffs each submitted list with diffCallback,
 * inflates a holder per row and binds it from its announcement. Binding fills the title, priority,
 * access level, a state-dependent time line and the author. It then builds spoken descriptions
 * from that text and sends row taps to the list activity through IAnnouncementInterface.
 */
package com.calvodex.sdp.ondemand.announcement

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemAnnouncementsListBinding
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.getColorFromAttr

/**
 * Each holder receives this activity as its IAnnouncementInterface, so the activity must implement
 * that interface.
 */
class AnnouncementsListAdapter(private val iAnnouncementInterface: AnnouncementListActivity) :
    ListAdapter<AnnouncementDetailResponse.Announcement, AnnouncementsListAdapter.AnnouncementViewHolder>(
        diffCallback
    ) {

    override fun onBindViewHolder(holder: AnnouncementViewHolder, position: Int) {
        holder.bind(getItem(position), iAnnouncementInterface)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnnouncementViewHolder {
        val binding = ListItemAnnouncementsListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AnnouncementViewHolder(binding)
    }

    class AnnouncementViewHolder(private val binding: ListItemAnnouncementsListBinding) : RecyclerView.ViewHolder(binding.rootCard) {

        /**
         * Holders are recycled, so every branch below sets both text and color, which keeps a
         * reused row from showing an earlier item's values.
         */
        fun bind(announcement: AnnouncementDetailResponse.Announcement, iAnnouncementInterface: IAnnouncementInterface) {
            binding.countText.text = announcement.title
            with(announcement.priority) {
                if (this != null) {
                    // Color.parseColor throws IllegalArgumentException when the priority color is
                    // not a color string it recognizes.
                    binding.descriptionText.setTextColor(Color.parseColor(this.color))
                    binding.descriptionText.text = this.name
                } else {
                    // With no priority, the row falls back to the theme's primary text color and a
                    // default priority label.
                    binding.descriptionText.setTextColor(getColorFromAttr(itemView.context, android.R.attr.textColorPrimary))
                    binding.descriptionText.text = itemView.context.getString(R.string.workorder_default_priority)
                }
            }
            with(binding.dateText) {
                // Any access level other than the three listed shows the undefined label.
                text = when (announcement.accessLevel) {
                    "PRIVATE" -> itemView.context.getString(R.string.private_announcement)
                    "PUBLIC" -> itemView.context.getString(R.string.public_announcement)
                    "SHARED" -> itemView.context.getString(R.string.shared_announcement)
                    else -> itemView.context.getString(R.string.undefined_announcement)
                }
            }
            with(announcement.fromDate.displayValue) {
                // Branch order decides the line. SCHEDULED shows fromDate as the start and EXPIRED
                // with a toDate shows the end. Everything else, including EXPIRED without toDate,
                // shows fromDate as the creation time.
                val string = when {
                    announcement.state == "SCHEDULED" -> itemView.context.getString(R.string.start_time_for_announcement, this)
                    announcement.state == "EXPIRED" && announcement.toDate != null -> itemView.context.getString(R.string.end_time_for_announcement, announcement.toDate.displayValue)
                    else -> itemView.context.getString(R.string.creation_time_for_announcement, this)
                }
                binding.authorText.text = string
            }
            binding.titleText.text = announcement.createdBy.name

            // Each text view reads out its own label for accessibility
            binding.countText.contentDescription =
                itemView.context.getString(R.string.announcement_title_tts, announcement.title)
            // These descriptions read the text already set above, so they must stay after the
            // priority, time and author assignments.
            binding.descriptionText.contentDescription =
                itemView.context.getString(R.string.announcement_tts_priority, binding.descriptionText.text.toString())
            binding.authorText.contentDescription =
                itemView.context.getString(R.string.announcement_tts_time, binding.authorText.text.toString())
            binding.titleText.contentDescription =
                itemView.context.getString(R.string.announcement_tts_author, binding.titleText.text.toString())

            // The lambda captures this row's announcement, so rebinding replaces it and a tap
            // always reports the item currently shown.
            itemView.setOnClickListener { iAnnouncementInterface.onAnnouncementClick(announcement) }
        }
    }

    /**
     * Receives a row tap along with the announcement bound to that row.
     */
    interface IAnnouncementInterface {
        fun onAnnouncementClick(announcement: AnnouncementDetailResponse.Announcement)
    }

}
