/*
 * Binds announcements into dashboard widget rows. submitList fills the adapter's own list and
 * redraws every row, onCreateViewHolder inflates a row binding, and onBindViewHolder fills each
 * row's title, priority, access level, duration, creator, click handling and accessibility
 * descriptions from the item at that position. Row clicks are passed to the IAnnouncementInterface
 * given to the constructor.
 */
package com.calvodex.sdp.ondemand.dashboard.announcement

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse.Announcement
import com.calvodex.sdp.ondemand.databinding.ListItemAnnouncementsWidgetBinding
import com.calvodex.sdp.ondemand.utils.SDPUtil

class AnnouncementsWidgetsAdapter(
    private val announcementInterface: IAnnouncementInterface
) : RecyclerView.Adapter<AnnouncementsWidgetsAdapter.AnnouncementViewHolder>() {

    /**
     * The adapter's own list, which only submitList changes; getItemCount and onBindViewHolder
     * read from it.
     */
    private val announcements: ArrayList<Announcement> = arrayListOf()

    /**
     * Receives the announcement bound to a row when that row is tapped.
     */
    interface IAnnouncementInterface {
        fun onAnnouncementClick(announcement: Announcement)
    }

    /** Replaces the shown announcements with [list]. */
    fun submitList(list: List<Announcement>) {
        announcements.clear()
        announcements.addAll(list)
        // No diff is computed, so every visible row is rebound after each submit.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return announcements.size
    }

    override fun onBindViewHolder(holder: AnnouncementViewHolder, position: Int) {
        val announcement = announcements[position]
        holder.binding.apply {

            //Set Title
            titleText.text = announcement.title


            //Set Priority
            val priority = announcement.priority

            priorityText.apply {
                if (priority != null) {
                    // The priority color must be a string that Color.parseColor accepts, such as
                    // "#FF0000"; any other format throws IllegalArgumentException while the row is
                    // bound.
                    setTextColor(Color.parseColor(priority.color))
                    text = priority.name
                } else {
                    // With no priority, the row uses the theme color and the "none" string.
                    setTextColor(SDPUtil.getThemeColor(holder.itemView.context))
                    text = holder.itemView.context.getString(R.string.asset_warranty_none_text)
                }
            }


            //Set Access Level
            val accessLevelString = when (announcement.accessLevel.orEmpty()) {

                "PUBLIC" -> holder.itemView.context.getString(R.string.public_value)

                "SHARED" -> holder.itemView.context.getString(R.string.announcements_text)

                "PRIVATE" -> holder.itemView.context.getString(R.string.private_text)

                else -> holder.itemView.context.getString(
                    R.string.not_available_text
                )
            }

            accessLevelText.text = accessLevelString

            //Set Duration
            val fromDate = announcement.fromDate.displayValue
            val toDate = announcement.toDate

            // The cases are checked in order. SCHEDULED shows the start date. EXPIRED shows the
            // end date only when toDate is set. Every other state, including EXPIRED with a null
            // toDate, shows the start date.
            val duration = when {
                announcement.state == "SCHEDULED" -> {
                    holder.itemView.context.getString(
                        R.string.announcement_duration_scheduled_from,
                        fromDate
                    )
                }

                announcement.state == "EXPIRED" && toDate != null -> {
                    holder.itemView.context.getString(
                        R.string.announcement_duration_expired_on,
                        toDate.displayValue
                    )
                }

                else -> {
                    holder.itemView.context.getString(
                        R.string.announcement_duration_from,
                        fromDate
                    )
                }
            }


            //Set Created By and Duration
            createdByText.text = announcement.createdBy.name
            periodText.text = duration

            //Set Click Listener
            root.setOnClickListener { announcementInterface.onAnnouncementClick(announcement) }

            //Set Accessibility
            val contentDescription = holder.itemView.context.getString(
                R.string.announcement_content_description_format,
                announcement.title
            )
            titleText.contentDescription = contentDescription

            // These hints read back the text set above, so they must come after the access level
            // and priority text are assigned.
            val accessibilityHint =
                holder.itemView.context.getString(
                    R.string.announcement_access_level_format,
                    accessLevelText.text.toString()
                )
            val priorityHint =
                holder.itemView.context.getString(
                    R.string.announcement_priority_format,
                    priorityText.text.toString()
                )
            priorityText.contentDescription = priorityHint
            accessLevelText.contentDescription = accessibilityHint
            createdByText.contentDescription =
                holder.itemView.context.getString(
                    R.string.announcement_details_accessibility_format,
                    createdByText.text.toString()
                )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AnnouncementViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        val binding = ListItemAnnouncementsWidgetBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AnnouncementViewHolder(binding)
    }


    class AnnouncementViewHolder(val binding: ListItemAnnouncementsWidgetBinding) :
        RecyclerView.ViewHolder(binding.root)
}
