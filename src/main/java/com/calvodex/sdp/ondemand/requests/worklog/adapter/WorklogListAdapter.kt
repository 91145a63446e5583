/*
 * Shows work log entries in a RecyclerView, grouped under date headers. getItemViewType compares
 * each entry's date with the entry just before it. The first row, and any row whose date differs
 * from its predecessor, gets type 1. onCreateViewHolder inflates type 1 as a header layout that
 * embeds a normal row. Entries from the same day therefore share a header only when they are
 * adjacent in worklogs. Both holder kinds are filled by bindWorklog, which shows the owner,
 * duration, charge and end time, and sends edit, delete and card clicks back to the activity.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemWorklogBinding
import com.calvodex.sdp.ondemand.databinding.ListItemWorklogSectionBinding
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.toNonNullString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity supplies the delete permission, the edit check and the three click callbacks. Every
 * entry in worklogs must be a WorklogResponse.Worklog, because binding and view-type lookup both
 * cast to it.
 */
class WorklogListAdapter(val iWorklogListInteractor: WorkLogActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * Both holder types call this. The section holder passes its embedded row binding, so the
         * row under a header looks the same as a plain row.
         */
        fun bindWorklog(
            binding: ListItemWorklogBinding,
            worklog: WorklogResponse.Worklog,
            iWorklogListInteractor: WorkLogActivity
        ) {
            val context = binding.root.context

            SdpImageLoader.loadImage(
                worklog.owner.photoUrl.toNonNullString(),
                binding.ivProfile,
                circleCrop = true,
                placeHolder = R.drawable.ic_unknown_avatar
            )

            binding.dateText.text = worklog.owner.name
            val durationString = context.getString(R.string.worklog_time_duration_string).format(
                worklog.timeSpent.hours.toString(), worklog.timeSpent.minutes.toString()
            )
            binding.durationText.text = durationString

            // The charge falls back from totalCharge to otherCharge, and then to the literal "0.0"
            // when both are null.
            val subTitleText = context.getString(R.string.worklog_subtitle_format).format(
                PermissionHandler.getBaseCurrency()?.symbol,
                worklog.totalCharge?.displayValue ?: worklog.otherCharge?.displayValue ?: "0.0"
            )
            binding.subtitleText.text = subTitleText
            // endTime.value is read as epoch milliseconds. Only the clock time is shown here,
            // because the date appears in the section header. Locale.ENGLISH keeps the AM/PM
            // marker in English on any device, so 14:05 renders as "2:05 PM".
            val date = Date(worklog.endTime.value.toLong())
            val simpleDateFormat = SimpleDateFormat("h:mm a", Locale.ENGLISH)
            binding.titleText.text = simpleDateFormat.format(date)

            binding.ibDelete.apply {
                // The delete button is hidden when permissions is null, not only when
                // canDeleteWorkLog is false.
                visibility = if (iWorklogListInteractor.viewModel.permissions?.canDeleteWorkLog == true) View.VISIBLE
                else View.GONE
                setOnClickListener {
                    iWorklogListInteractor.onDeleteWorklog(worklog)
                }
            }
            binding.ibEdit.apply {
                visibility = if (iWorklogListInteractor.canEditWorkLog()) View.VISIBLE else View.GONE
                setOnClickListener {
                    iWorklogListInteractor.onEditWorklog(worklog)
                }
            }
            // The divider is shown only when at least one of the two action buttons is visible.
            binding.divider2.isVisible = binding.ibEdit.isVisible || binding.ibDelete.isVisible

            binding.cardContent.setOnClickListener {
                iWorklogListInteractor.onWorklogClicked(worklog)
            }

            with(binding) {
                ivProfile.contentDescription =
                    context.getString(R.string.cd_load_avatar_prefix, worklog.owner.name)
                dateText.contentDescription =
                    context.getString(R.string.cd_recipient_name, worklog.owner.name)
                durationText.contentDescription =
                    context.getString(R.string.cd_worklog_duration, durationText.text)
                titleText.contentDescription =
                    context.getString(R.string.cd_worklog_time_spent, titleText.text)
                subtitleText.contentDescription =
                    context.getString(R.string.cd_worklog_subtitle, subtitleText.text)
            }
        }
    }

    /**
     * Callers fill this list directly. The adapter never calls a notify method itself, so whoever
     * changes the list must notify it.
     */
    val worklogs = arrayListOf<Any>()

    init {
        // Stable ids come from getItemId, which returns the position. An id therefore follows the
        // slot in the list, not the entry in it.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rows are grouped by comparing the strings PermissionHandler's date formatter produces, so
     * "same day" means whatever that formatter prints. For entries ending Monday 10:00, Monday
     * 15:00 and Tuesday 09:00, the types are 1, 0 and 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else {
            val currentDate = Date((worklogs[position - 1] as WorklogResponse.Worklog).endTime.value.toLong())
            val newDate = Date((worklogs[position] as WorklogResponse.Worklog).endTime.value.toLong())
            if (PermissionHandler.getDateFormatter().format(currentDate) ==
                PermissionHandler.getDateFormatter().format(newDate)
            ) {
                0
            } else {
                1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 1 gets the header layout, and every other type gets a plain row.
        return if (viewType == 1) {
            val viewHolder = SectionViewHolder(ListItemWorklogSectionBinding.inflate(inflater, parent, false))
            viewHolder
        } else {
            ViewHolder(ListItemWorklogBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast runs before the holder is checked, so a non-Worklog entry fails for either
        // holder type.
        val worklog = worklogs[position] as WorklogResponse.Worklog
        when(holder) {
            is ViewHolder -> bindWorklog(holder.binding, worklog, iWorklogListInteractor)
            is SectionViewHolder -> {
                val dateTime = Date(worklog.endTime.value.toLong())
                // The header uses the same formatter as getItemViewType, so the header text
                // matches the key that started the section.
                val dateString = PermissionHandler.getDateFormatter().format(dateTime)
                with(holder.binding) {
                    headerText.text = dateString
                    headerText.contentDescription = root.context.getString(R.string.cd_worklog_date_section, dateString)
                    bindWorklog(listItemWorklog, worklog, iWorklogListInteractor)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return worklogs.size
    }

    class ViewHolder(val binding: ListItemWorklogBinding) : RecyclerView.ViewHolder(binding.root) {}
    class SectionViewHolder(val binding: ListItemWorklogSectionBinding) : RecyclerView.ViewHolder(binding.root) {}

}
