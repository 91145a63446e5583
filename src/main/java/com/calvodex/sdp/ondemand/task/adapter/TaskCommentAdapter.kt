/*
 * Renders a task's comments as a RecyclerView list in which the first comment of each calendar day
 * carries a date header above it. getItemViewType compares each item's formatted date with the one
 * before it to pick a header or plain row layout, and onCreateViewHolder inflates the matching
 * binding. onBindViewHolder fills it through bindComment (name, avatar, time, click callbacks) and
 * then updateStatusViews (which row views are visible for the item's network state). User actions
 * go to the TaskCommentClickListener, while the view model's removedIds set decides whether a row
 * gets the full status-driven layout or at most a loading spinner.
 */
package com.calvodex.sdp.ondemand.task.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ConversationStatus
import com.calvodex.sdp.ondemand.databinding.ListItemTaskCommentsBinding
import com.calvodex.sdp.ondemand.databinding.ListItemTaskCommentsHeaderBinding
import com.calvodex.sdp.ondemand.task.model.TaskCommentsResponse
import com.calvodex.sdp.ondemand.task.viewmodel.TaskCommentsViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.toImageUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.NoWhenBranchMatchedException

/**
 * Items are diffed with the shared diffUtil callback through AsyncDifferConfig, so submitList
 * computes changes off the main thread before the list updates; taskCommentsViewModel is read here
 * only for its removedIds.
 */
class TaskCommentAdapter(
    val clickListener: TaskCommentClickListener,
    val taskCommentsViewModel: TaskCommentsViewModel
) : ListAdapter<SDPTaskCommentModel, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder(diffUtil).build()
) {

    /**
     * Every callback takes the comment id as its first argument; onAttachmentOpened is the only
     * one with a second argument.
     */
    interface TaskCommentClickListener {
        fun onAttachmentOpened(url: String, fileName: String)
        fun onCommentDeleted(id: String)
        fun onCommentClicked(id: String)
        fun onRetryClicked(id: String)
    }

    /**
     * Sets the author name, avatar, creation time, accessibility descriptions and click handlers
     * but no visibility, which updateStatusViews sets afterwards. Listeners are replaced on every
     * bind, so a recycled row never fires with the id of a comment it showed earlier.
     */
    fun bindComment(
        binding: ListItemTaskCommentsBinding,
        comment: TaskCommentsResponse.Comment,
        model: SDPTaskCommentModel,
        itemView: View,
        adapter: TaskCommentAdapter,
        position: Int
    ) {
        binding.apply {

            // A missing author shows "-", but the content descriptions below are still formatted
            // with the possibly null name.
            nameText.text = comment.createdBy?.name ?: "-"
            SdpImageLoader.loadImage(comment.createdBy?.photoUrl.toImageUrl(), avatar)
            ivProfile.contentDescription = itemView.context.getString(
                R.string.task_more_options_description,
                comment.createdBy?.name
            )
            nameText.contentDescription = itemView.context.getString(
                R.string.task_comment_name_description,
                comment.createdBy?.name
            )
            // createdTime is read as milliseconds since the epoch, which is what Date(Long)
            // expects.
            val time = Date(comment.createdTime.value.toLong())
            // Only the clock time is shown, for example "3:07 PM"; the day appears in the header
            // that starts each day's group. Locale.ENGLISH keeps the AM/PM marker in English
            // whatever the device language.
            val formattedTime = SimpleDateFormat("h:mm a", Locale.ENGLISH).format(time)

            bodyText.text = formattedTime ?: root.context.getString(R.string.error)
            bodyText.contentDescription = itemView.context.getString(
                R.string.task_comment_time_description,
                formattedTime ?: root.context.getString(R.string.error)
            )
            // Tapping anywhere on the row, or on the avatar below, reports the same
            // onCommentClicked event.
            itemView.setOnClickListener {
                clickListener.onCommentClicked(comment.id)
            }

            // The icon opens the loaded comment for editing; the more-options icon deletes it.
            attachmentIcon.setOnClickListener {
                clickListener.onAttachmentOpened(comment.id, comment.comment.orEmpty())
            }
            ivProfile.setOnClickListener {
                clickListener.onCommentDeleted(comment.id)
            }
            avatar.setOnClickListener {
                clickListener.onCommentClicked(comment.id)
            }
        }
    }

    /**
     * Position 0 always gets a header. Every later item gets a header only when its dateFormatter
     * string differs from the previous item's, so comments dated Mon, Mon, Tue give header, row,
     * header. Only neighbours are compared, so the list must already be grouped by day or one day
     * gets several headers. The returned value is a layout id, which onCreateViewHolder compares
     * against the header layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return R.layout.list_item_task_comments_header
        val prevItem = getItem(position - 1)
        val currentItem = getItem(position)

        val prevDate = Date(prevItem.taskComment.createdTime.value.toLong())
        val prevDateFormatted = PermissionHandler.dateFormatter.format(prevDate)

        val currentDate = Date(currentItem.taskComment.createdTime.value.toLong())
        val currentDateFormatted = PermissionHandler.dateFormatter.format(currentDate)

        return if (prevDateFormatted == currentDateFormatted) R.layout.list_item_task_comments else R.layout.list_item_task_comments_header
    }

    /**
     * Every branch sets all nine status-related views, because a recycled row keeps whatever
     * visibility the previous comment left and a skipped view would show stale content. Ids in
     * removedIds get the layout chosen by status; all other comments show at most the loading
     * spinner.
     */
    fun updateStatusViews(
        commentId: String,
        commentModel: SDPTaskCommentModel,
        binding: ListItemTaskCommentsBinding
    ) {
        if (taskCommentsViewModel.removedIds.contains(commentId)) {
            // Statuses are matched by their declaration order in ConversationStatus
            when (commentModel.networkState.status.ordinal) {
                // Only the loading spinner is visible.
                0 -> {
                    binding.apply {
                        tcLoadingAnimation.visibility = View.VISIBLE
                        emptyMessage.root.visibility = View.GONE
                        button.visibility = View.GONE
                        container.visibility = View.GONE
                        attachmentIcon.visibility = View.GONE
                        avatar.visibility = View.GONE
                        divider.visibility = View.GONE
                        footer.visibility = View.GONE
                        webView.visibility = View.GONE
                    }
                }

                // Shows the comment body and its surrounding views, and hides the spinner, error
                // message and button.
                1 -> {

                    binding.apply {
                        footer.visibility = View.VISIBLE
                        webView.visibility = View.VISIBLE
                        divider.visibility = View.VISIBLE
                        container.visibility = View.VISIBLE
                        attachmentIcon.visibility = View.VISIBLE
                        avatar.visibility = View.VISIBLE
                        tcLoadingAnimation.visibility = View.GONE
                        emptyMessage.root.visibility = View.GONE
                        button.visibility = View.GONE

                        webView.apply {

                            // The client is set and the web view configured before loading, so
                            // both apply to this load.
                            webViewClient = SDPWebViewClient()
                            SDPUtil.configureWebView(webView)
                            // The comment HTML is inserted into the comment_second_part format
                            // string after the app's domain URL; with a null base URL the page is
                            // loaded as about:blank.
                            loadDataWithBaseURL(
                                null,
                                String.format(
                                    root.context.getString(R.string.comment_second_part),
                                    AppDelegate.getInstance().domainUrl,
                                    commentModel.taskComment.comment
                                ), "text/html", "UTF-8", null
                            )

                        }
                    }
                }

                // These statuses share one error layout: the icon and message come from the
                // network state and a single button is shown.
                2, 4, 5 -> {
                    binding.apply {
                        emptyMessage.root.visibility = View.VISIBLE
                        button.visibility = View.VISIBLE
                        tcLoadingAnimation.visibility = View.GONE
                        footer.visibility = View.GONE
                        webView.visibility = View.GONE
                        divider.visibility = View.GONE
                        container.visibility = View.GONE
                        attachmentIcon.visibility = View.GONE
                        avatar.visibility = View.GONE
                        emptyMessage.apply {
                            icon.setImageResource(commentModel.networkState.imageRes)
                            message.text = commentModel.networkState.message
                        }
                        // LOGOUT only changes the button label to exit; both labels call
                        // onRetryClicked with the comment id, so the listener must tell the cases
                        // apart itself.
                        if (commentModel.networkState.status == ConversationStatus.LOGOUT) {
                            button.apply {
                                text = root.context.getString(R.string.exit)
                                setOnClickListener {
                                    clickListener.onRetryClicked(commentModel.taskComment.id)
                                }
                            }
                        } else {
                            button.apply {
                                text = root.context.getString(R.string.retry)
                                setOnClickListener {
                                    clickListener.onRetryClicked(commentModel.taskComment.id)
                                }
                            }
                        }
                    }
                }

                // Hides all nine status-related views, the spinner included.
                3 -> {
                    binding.apply {
                        tcLoadingAnimation.visibility = View.GONE
                        emptyMessage.root.visibility = View.GONE
                        button.visibility = View.GONE
                        container.visibility = View.GONE
                        attachmentIcon.visibility = View.GONE
                        avatar.visibility = View.GONE
                        divider.visibility = View.GONE
                        attachmentIcon.visibility = View.GONE
                        avatar.visibility = View.GONE
                        footer.visibility = View.GONE
                        webView.visibility = View.GONE
                    }
                }

                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            // Comments not in removedIds show the spinner only while their status is RUNNING and
            // hide every other status view.
            binding.apply {
                tcLoadingAnimation.visibility =
                    if (commentModel.networkState.status == ConversationStatus.RUNNING) View.VISIBLE else {
                        View.GONE
                    }
                divider.visibility = View.GONE
                footer.visibility = View.GONE
                emptyMessage.root.visibility = View.GONE
                button.visibility = View.GONE
                container.visibility = View.GONE
                attachmentIcon.visibility = View.GONE
                avatar.visibility = View.GONE
                webView.visibility = View.GONE
            }
        }
    }

    class TaskCommentsViewHolder(val binding: ListItemTaskCommentsBinding) :
        RecyclerView.ViewHolder(binding.root)

    class TaskCommentsHeaderViewHolder(val binding: ListItemTaskCommentsHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * A header holder wraps a full comment row (listItemTaskComments), so the first comment of
     * each day is bound exactly like a plain row once its date text is set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is TaskCommentsViewHolder) {
            bindComment(
                holder.binding,
                getItem(position).taskComment,
                getItem(position),
                holder.itemView,
                this,
                position
            )
            updateStatusViews(item.taskComment.id, item, holder.binding)
        } else if (holder is TaskCommentsHeaderViewHolder) {

            val time = Date(item.taskComment.createdTime.value.toLong())
            // Uses the same dateFormatter as getItemViewType, so the header shows exactly the
            // string whose change produced the header.
            val formattedTime = PermissionHandler.dateFormatter.format(time)

            holder.binding.header.text = formattedTime
            holder.binding.header.contentDescription = holder.itemView.context.getString(
                R.string.task_comment_header_description,
                formattedTime
            )
            bindComment(holder.binding.listItemTaskComments, item.taskComment, item, holder.itemView, this, position)
            updateStatusViews(item.taskComment.id, item, holder.binding.listItemTaskComments)
        }
    }

    /**
     * viewType is the layout id from getItemViewType; any value other than the header layout
     * yields a plain comment row. Both inflations pass false for attaching because RecyclerView
     * adds the view itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == R.layout.list_item_task_comments_header) {
            val b = ListItemTaskCommentsHeaderBinding.inflate(
                layoutInflater,
                parent,
                false
            )
            TaskCommentsHeaderViewHolder(b)
        } else {
            val binding = ListItemTaskCommentsBinding.bind(
                layoutInflater.inflate(
                    R.layout.list_item_task_comments,
                    parent,
                    false
                )
            )
            TaskCommentsViewHolder(binding)
        }
    }
}

// The row code above reads the comment row's views under these names; the binding
// (ListItemTaskCommentsBinding, from list_item_task_comments) holds them under its layout ids.
private val ListItemTaskCommentsBinding.nameText get() = itemTaskName
/**
 * ivProfile is the three-dots view that bindComment wires to onCommentDeleted; the author picture
 * is avatar.
 */
private val ListItemTaskCommentsBinding.ivProfile get() = imageViewThreeDots
private val ListItemTaskCommentsBinding.bodyText get() = txtComment
private val ListItemTaskCommentsBinding.attachmentIcon get() = imageViewPaperClip
private val ListItemTaskCommentsBinding.avatar get() = icUserProfile
private val ListItemTaskCommentsBinding.divider get() = itemTaskSplitter
private val ListItemTaskCommentsBinding.webView get() = wvComment
private val ListItemTaskCommentsBinding.tcLoadingAnimation get() = retryLoadingTech
private val ListItemTaskCommentsBinding.emptyMessage get() = layoutEmptyMessage
private val ListItemTaskCommentsBinding.button get() = reload
private val ListItemTaskCommentsBinding.container get() = txtCommentLinLayout
private val ListItemTaskCommentsBinding.footer get() = title
