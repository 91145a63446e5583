/*
 * Binds status-comment records into list rows that show a day header, time, author, status and
 * comment text. Each holder gets the constructor's showStage flag, and onBindViewHolder reads both
 * the item and the item before it from currentList to decide whether that row shows a date header.
 * Each text line is built from a format string, and the inserted value is bolded from where it
 * first appears to the end of the line. List updates are diffed by the shared diffCallback.
 */
package com.calvodex.sdp.ondemand.change.history

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.model.ChangeStatusCommentsListResponse
import com.calvodex.sdp.ondemand.databinding.ListItemChangeStatusCommentBinding
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * When showStage is true, each status is shown with its stage name in front of it.
 */
class ChangeStatusCommentsListAdapter(private val showStage: Boolean) :
    ListAdapter<ChangeStatusCommentsListResponse.StatusComment, ChangeStatusCommentsListAdapter.StatusCommentViewHolder>(
        diffCallback
    ) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StatusCommentViewHolder {
        val binding = ListItemChangeStatusCommentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return StatusCommentViewHolder(binding, showStage)
    }

    override fun onBindViewHolder(holder: StatusCommentViewHolder, position: Int) {
        getItem(position)?.let { statusComment ->
            val previousItem = currentList.getOrNull(position - 1)
            // With no previous item the current time is formatted, but the header test below
            // checks previousItem == null first, so that value never decides anything.
            val previousDate =
                if (previousItem != null) Date(previousItem.commentedOn.value.toLong()) else Date()
            // Days are compared as strings from PermissionHandler.getDateFormatter, so how finely
            // headers split the list follows that formatter's pattern.
            val previousDateString =
                PermissionHandler.getDateFormatter().format(previousDate)
            // commentedOn.value is read as milliseconds since the epoch.
            val currentDate = Date(statusComment.commentedOn.value.toLong())
            val currentDateString = PermissionHandler.getDateFormatter().format(currentDate)
            holder.binding.apply {
                // The date header is shown only when the day changes from the previous comment
                val createdDateText = if (previousItem == null || previousDateString != currentDateString) {
                    currentDateString
                } else {
                    null
                }
                tvCreatedDate.text = createdDateText
                tvCreatedDate.isVisible = createdDateText != null
                val context = root.context
                labelTime.setText(R.string.asset_time)
                val commentedOnDate = Date(statusComment.commentedOn.value.toLong())
                // Fixed English locale and 12-hour clock: a comment made at 14:05 shows as "2:05
                // PM" whatever the device language.
                val formattedTime =
                    SimpleDateFormat("h:mm a", Locale.ENGLISH).format(commentedOnDate)
                time.text = formattedTime
                val commentedBy = statusComment.commentedBy?.name.orEmpty()
                val commentedByText = context.getString(
                    R.string.change_status_commented_by,
                    statusComment.commentedBy?.name
                )
                // Bold runs from the first occurrence of the name to the end of the text, so the
                // format string is expected to end with the name; with an empty name indexOf
                // returns 0 and the whole line is bold.
                val commentedByStart = commentedByText.indexOf(commentedBy)
                SpannableStringBuilder(commentedByText).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        commentedByStart,
                        commentedByText.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }.also { value ->
                    tvCommentedBy.text = value
                }
                var status = statusComment.status?.name.orEmpty()
                if (holder.showStage) {
                    // Stage "Approval" and status "Approved" give "Approval - Approved"; a missing
                    // stage leaves " - Approved".
                    status = "${statusComment.stage?.name.orEmpty()} - $status"
                }
                val statusText = context.getString(
                    R.string.change_comment_status,
                    status
                )
                // Same bolding rule as the author line: the bold starts at the status and runs to
                // the end of the formatted text.
                val statusStart = statusText.indexOf(status)
                SpannableStringBuilder(statusText).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        statusStart,
                        statusText.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }.also { value ->
                    tvStatus.text = value
                }
                val comment = statusComment.comment.orEmpty()
                val commentText = context.getString(
                    R.string.change_status_comment,
                    comment
                )
                // An empty comment makes indexOf return 0, so the whole label is bold.
                val commentStart = commentText.indexOf(comment)
                SpannableStringBuilder(commentText).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        commentStart,
                        commentText.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }.also { value ->
                    tvComment.text = value
                }
            }
        }
    }

    /**
     * The holder carries the stage flag so that onBindViewHolder can read it from each row.
     */
    class StatusCommentViewHolder(
        val binding: ListItemChangeStatusCommentBinding,
        val showStage: Boolean
    ) : RecyclerView.ViewHolder(binding.root)
}
