/*
 * Displays history entries in a RecyclerView and groups consecutive entries under a shared day
 * header. The ListAdapter uses the supplied item callback to work out which rows changed when a
 * new list is submitted. onCreateViewHolder inflates a row binding. onBindViewHolder fills that
 * row and compares the item's formatted day with the day of the item before it to decide whether
 * the header shows.
 */
package com.calvodex.sdp.ondemand.history.view

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemHistoryBinding
import com.calvodex.sdp.ondemand.history.model.SDPHistoryItem
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Top-level callback, passed into HistoryAdapter's constructor so the ListAdapter can diff
 * successive lists.
 */
val diffCallback = object : DiffUtil.ItemCallback<SDPHistoryItem>() {
    override fun areItemsTheSame(oldItem: SDPHistoryItem, newItem: SDPHistoryItem): Boolean {
        // Items are matched by id, and a content change is detected through data-class
        // equality.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: SDPHistoryItem, newItem: SDPHistoryItem): Boolean {
        return oldItem == newItem
    }

}
class HistoryAdapter(
    diffCallback: DiffUtil.ItemCallback<SDPHistoryItem>
) : ListAdapter<SDPHistoryItem, HistoryAdapter.HistoryViewHolder>(diffCallback) {

    /**
     * Holding the binding lets onBindViewHolder reach the row's views directly.
     */
    class HistoryViewHolder(val binding: ListItemHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val binding = ListItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HistoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val currentHistory = getItem(position)
        currentHistory?.let {
            // Both timestamps are read as epoch milliseconds. At position 0, getOrNull returns
            // null and the current time is used, but position 0 shows its header anyway.
            val previousDate = currentList.getOrNull(position - 1)?.let {
                Date(it.createdTime.value.toLong())
            } ?: Date()
            val currentDate = Date(it.createdTime.value.toLong())
            // How rows are grouped depends entirely on what PermissionHandler.dateFormatter
            // prints. For example, two entries that format to the same string share one header.
            val previousHistoryDay = PermissionHandler.dateFormatter.format(previousDate)
            val currentHistoryDay = PermissionHandler.dateFormatter.format(currentDate)
            // the day is hidden if this item belongs to the same day as the item preceding it.
            val day = if (position == 0 || currentHistoryDay != previousHistoryDay) {
                // the first item in the list (index: 0) has no preceding item. so the day will be shown.
                currentHistoryDay
            } else {
                // hide the day if the current history day matches the previous history day.
                null
            }
            holder.binding.apply {
                // Text and visibility are set on every bind because holders are recycled.
                // Otherwise a reused row could keep the previous item's header.
                tvCreatedDate.text = day
                tvCreatedDate.isVisible = day != null
                val performedByText = root.context.getString(
                    R.string.performed_by,
                    currentHistory.performedBy
                )
                // the name of the performer is shown in bold
                performedByTextView.text = SpannableStringBuilder(performedByText).apply {
                    // The bold span starts at the first occurrence of the performer's name in the
                    // formatted string and runs to the end of the text.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        performedByText.indexOf(currentHistory.performedBy),
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                performedForTextView.text = currentHistory.operationName
                // A fixed English locale keeps the AM/PM marker constant, so 14:05 prints as "2:05
                // PM" on any device language.
                performedTimeTextView.text = SimpleDateFormat("h:mm a", Locale.ENGLISH).format(currentDate)
                val historyDiff = currentHistory.diff
                tvHistoryDiff.text = historyDiff
                val historyDescription = currentHistory.description
                tvHistoryDescription.text = historyDescription
                // A null or empty diff or description hides its view, so rows without extra detail
                // take no space.
                val isDiffAvailable = historyDiff.isNullOrEmpty().not()
                val isHistoryDescriptionAvailable = historyDescription.isNullOrEmpty().not()
                tvHistoryDiff.isVisible = isDiffAvailable
                tvHistoryDescription.isVisible = isHistoryDescriptionAvailable
                // LinkMovementMethod makes any link spans in the diff text respond to taps.
                tvHistoryDiff.linksClickable = true
                tvHistoryDiff.isClickable = true
                tvHistoryDiff.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}
