/*
 * Shows the attachments of a reply or forward as RecyclerView rows. Each row gets the file name,
 * an icon picked from the name's extension with a matching content description, and a remove icon.
 * The rows come from the adapter's own attachments list, which replaceAttachments swaps in full
 * before redrawing every row. Binding reads from that list by the holder's position. Tapping a
 * row's remove icon hands that attachment to the activity through onItemRemoved.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemAttachmentReplyForwardBinding
import com.calvodex.sdp.ondemand.requests.replyforward.model.BaseNotification
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity

class ReplyForwardAttachmentsAdapter(private val onItemRemovalListener: RequestReplyForwardActivity) :
    RecyclerView.Adapter<ReplyForwardAttachmentsAdapter.AttachmentViewHolder>() {

    interface IOnItemRemovalListener {
    }

    /**
     * Rows are read from this list by position, so any change to it must be followed by a notify
     * call, or the row count and contents drift from what is shown.
     */
    internal val attachments = mutableListOf<BaseNotification.Attachment>()

    /**
     * Clears and copies, so the adapter keeps its own list rather than the caller's. A full
     * notifyDataSetChanged redraws every row instead of animating the difference, hence the lint
     * suppression.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceAttachments(newItems: List<BaseNotification.Attachment>) {
        attachments.clear()
        attachments.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return attachments.size
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        // The same index is captured below by the click listener, so a tap reports the attachment
        // that sat at this index at bind time.
        val currentPosition = holder.bindingAdapterPosition
        val item = attachments[currentPosition]

        holder.binding.apply {
            val fileName = item.name
            attachmentName.text = fileName

            // Takes everything after the last dot, so "notes.v2.pdf" gives "pdf". A name with no
            // dot has lastIndexOf -1, giving start 0, so the whole name is used. A null name stays
            // null and gets the default icon.
            val fileNameExtension = fileName?.substring(fileName.lastIndexOf(".") + 1, fileName.length)

            // Matching uses endsWith, is case-sensitive, and the first true branch wins. "pptx"
            // does not end with "ppt", so it falls to the default icon, and so does "PDF". Audio
            // types such as mp3 and wav share the video icon, and docx and html are listed but map
            // to the default anyway.
            val icon = when {
                fileNameExtension == null -> R.drawable.default_file_icon
                fileNameExtension.endsWith("ppt") -> R.drawable.ppt
                fileNameExtension.endsWith("xls") || fileNameExtension.endsWith("sxc") -> R.drawable.excel
                fileNameExtension.endsWith("jpg") || fileNameExtension.endsWith("jpeg")
                        || fileNameExtension.endsWith("gif") || fileNameExtension.endsWith("png") -> R.drawable.ic_image
                fileNameExtension.endsWith("docx") || fileNameExtension.endsWith("html") -> R.drawable.default_file_icon
                fileNameExtension.endsWith("pdf") -> R.drawable.pdf
                fileNameExtension.endsWith("zip") -> R.drawable.zip
                fileNameExtension.endsWith("mp3") || fileNameExtension.endsWith("wav")
                        || fileNameExtension.endsWith("m4a") || fileNameExtension.endsWith("mp4")
                        || fileNameExtension.endsWith("mpeg") || fileNameExtension.endsWith("mpv")
                        || fileNameExtension.endsWith("wmv") || fileNameExtension.endsWith("flv")
                        || fileNameExtension.endsWith("mov") -> R.drawable.video_icon
                else -> R.drawable.default_file_icon
            }

            val context = holder.binding.root.context

            // Every drawable the previous when can return has a branch here. Each branch sets that
            // image plus a spoken label for accessibility.
            when (icon) {
                R.drawable.default_file_icon -> {
                    actionIcon.setImageResource(R.drawable.default_file_icon)
                    actionIcon.contentDescription = context.getString(R.string.file)
                }

                R.drawable.ic_image -> {
                    actionIcon.setImageResource(R.drawable.ic_image)
                    actionIcon.contentDescription = context.getString(R.string.image)
                }

                R.drawable.pdf -> {
                    actionIcon.setImageResource(R.drawable.pdf)
                    actionIcon.contentDescription = context.getString(R.string.pdf_file)
                }

                R.drawable.ppt -> {
                    actionIcon.setImageResource(R.drawable.ppt)
                    actionIcon.contentDescription = context.getString(R.string.ppt_file)
                }

                R.drawable.excel -> {
                    actionIcon.setImageResource(R.drawable.excel)
                    actionIcon.contentDescription = context.getString(R.string.excel_file)
                }

                R.drawable.video_icon -> {
                    actionIcon.setImageResource(R.drawable.video_icon)
                    actionIcon.contentDescription = context.getString(R.string.video)
                }

                R.drawable.zip -> {
                    actionIcon.setImageResource(R.drawable.zip)
                    actionIcon.contentDescription = context.getString(R.string.zip_file)
                }
            }

            // The remove icon is announced with the attachment's name formatted into the
            // attachment_item string.
            val imageContentDescription = context.getString(R.string.attachment_item, item.name)
            attachmentIcon.contentDescription = imageContentDescription

            // Setting the listener on every bind replaces the one left on a recycled view, so a
            // tap never reports a row's previous attachment.
            attachmentIcon.setOnClickListener {
                // Tell the screen which attachment was removed
                onItemRemovalListener.onItemRemoved(attachments[currentPosition])
            }
        }
    }

    /**
     * The row is stretched to the parent's full width by overwriting the width in the inflated
     * root's layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val binding = ListItemAttachmentReplyForwardBinding.inflate(LayoutInflater.from(parent.context), parent)
        val layoutParams = binding.root.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        binding.root.layoutParams = layoutParams
        return AttachmentViewHolder(binding)
    }

    class AttachmentViewHolder(val binding: ListItemAttachmentReplyForwardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val viewType = 0
        }
    }
}
