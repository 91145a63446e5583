/*
 * Lists attachments in a RecyclerView. Each row shows the name, a formatted size, an icon chosen
 * by content type, and download and delete buttons. onBindViewHolder maps each content type to an
 * icon, a description and a public directory name, and passes that directory to the download
 * handler. Only image types get a row click handler. Callers fill the public items list directly,
 * and the adapter makes no notify calls itself.
 */
package com.calvodex.sdp.ondemand.attachments.view

import android.os.Environment
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.ClickDispatcher
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.databinding.ListItemAttachmentsBinding
import app.listeners.SdpActionClickListener

/**
 * The deletable flag applies to every row and decides whether the delete button is shown.
 */
class AttachmentsAdapter(
    private val listener: IOnAttachmentsClicked,
    private val deletable: Boolean
) :
    RecyclerView.Adapter<AttachmentsAdapter.AttachmentsViewHolder>() {

    /**
     * A mutable list that others fill; getItemCount and binding read it directly.
     */
    val items = ArrayList<AttachmentListResponse.Attachment>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AttachmentsViewHolder, position: Int) {
        val item = items[position]
        holder.binding.apply {
            nameText.text = item.name
            // The size is widened to Long for the platform formatter, which picks the unit and
            // locale format.
            sizeText.text = Formatter.formatFileSize(holder.itemView.context, item.size.toLong())
            // A recycled row drops the click of the image it showed before.
            root.setOnClickListener(null)
            // Non-image rows stay unclickable, because only the image branches set a listener
            // again, and setting a listener makes the view clickable.
            root.isClickable = false
            // Picks the icon and the download directory from the content type.
            val saveToDirectory = when (item.contentType) {
                "image/jpeg", "image/heic" -> {
                    // JPEG and HEIC share one click handler with the same final argument; only
                    // their descriptions differ.
                    root.setOnClickListener(
                        AttachmentClickListener(listener, holder, item, 1)
                    )
                    icon.setImageResource(R.drawable.ic_photo)
                    icon.contentDescription = root.context.getString(
                        when (item.contentType) {
                            "image/jpeg" -> R.string.ic_photo_jpg_description
                            else -> R.string.ic_photo_heic_description
                        }
                    )
                    Environment.DIRECTORY_PICTURES
                }

                "image/png" -> {
                    // PNG passes a different final argument to the click handler than JPEG and
                    // HEIC.
                    root.setOnClickListener(
                        AttachmentClickListener(listener, holder, item, 0)
                    )
                    icon.setImageResource(R.drawable.ic_photo)
                    icon.contentDescription =
                        root.context.getString(R.string.ic_photo_png_description)
                    Environment.DIRECTORY_PICTURES
                }

                "application/pdf" -> {
                    // PDF, video, audio, Word, zip and unknown types get no row click, only the
                    // download and delete buttons.
                    icon.setImageResource(R.drawable.ic_pdf)
                    icon.contentDescription =
                        root.context.getString(R.string.ic_pdf_description)
                    Environment.DIRECTORY_DOCUMENTS
                }

                "video/mp4" -> {
                    icon.setImageResource(R.drawable.ic_video)
                    icon.contentDescription =
                        root.context.getString(R.string.ic_video_description)
                    Environment.DIRECTORY_MOVIES
                }

                "audio/vnd.wave" -> {
                    // WAVE audio reuses the video icon and the movies directory, but keeps its own
                    // audio description.
                    icon.setImageResource(R.drawable.ic_video)
                    icon.contentDescription =
                        root.context.getString(R.string.ic_audio_description)
                    Environment.DIRECTORY_MOVIES
                }

                "application/msword" -> {
                    // The extension is taken from the first dot onward, so "deck.ppt" yields
                    // ".ppt". With no dot, indexOf gives -1, which is raised to 0, so the whole
                    // name is compared and the doc icon is chosen.
                    when (item.name.substring(item.name.indexOf(".").coerceAtLeast(0))) {
                        ".ppt" -> {
                            icon.setImageResource(R.drawable.ic_ppt)
                            icon.contentDescription =
                                root.context.getString(R.string.ic_ppt_description)
                        }

                        ".xls" -> {
                            icon.setImageResource(R.drawable.ic_xls)
                            icon.contentDescription =
                                root.context.getString(R.string.ic_xls_description)
                        }

                        else -> {
                            icon.setImageResource(R.drawable.ic_doc)
                            icon.contentDescription =
                                root.context.getString(R.string.ic_doc_description)
                        }
                    }
                    // Every Word content type saves to Documents, whatever icon was picked.
                    Environment.DIRECTORY_DOCUMENTS
                }

                "application/zip" -> {
                    icon.setImageResource(R.drawable.ic_zip)
                    icon.contentDescription =
                        root.context.getString(R.string.ic_zip_description)
                    Environment.DIRECTORY_DOCUMENTS
                }

                else -> {
                    // Any other content type gets the generic document icon and the Documents
                    // directory.
                    icon.setImageResource(R.drawable.ic_doc)
                    icon.contentDescription =
                        root.context.getString(R.string.ic_doc_description)
                    Environment.DIRECTORY_DOCUMENTS
                }
            }
            // Both button descriptions include the file name, so screen readers can tell the rows
            // apart.
            val downloadContentDescription =
                root.context.getString(R.string.download_button_content_description, item.name)
            downloadButton.contentDescription = downloadContentDescription
            val deleteContentDescription =
                root.context.getString(R.string.attachments_delete_button_content_description, item.name)
            ibDelete.contentDescription = deleteContentDescription

            // The download handler receives the host listener, the item and the directory chosen
            // above.
            downloadButton.setOnClickListener(
                SdpActionClickListener(listener, item, saveToDirectory, 12)
            )
            ibDelete.setOnClickListener(
                ClickDispatcher(8, listener, item)
            )

            // Set on every bind, so recycled rows follow the flag.
            ibDelete.visibility = if (deletable) View.VISIBLE else View.GONE
        }
    }

    /**
     * The holder wraps a freshly inflated row that is not attached to the parent; RecyclerView
     * attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentsViewHolder {
        val binding =
            AttachmentsViewHolder(
                ListItemAttachmentsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        return binding
    }

    class AttachmentsViewHolder(val binding: ListItemAttachmentsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val DEFAULT_STATE = 0
        }
    }

}
