/*
 * Lists attachment files in a RecyclerView, picking an icon and a matching spoken description from
 * each file name's extension and wiring the icon to a removal click. setAttachments replaces the
 * whole list and redraws every row. The removal listener passed in goes with each file to a
 * MultiActionClickListener.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemAttachmentReplyForwardBinding
import com.calvodex.sdp.ondemand.requests.fieldsupdate.MultiActionClickListener

class AuditAttachmentsAdapter(
    val onItemRemovalListener: IOnItemRemovalListener
): RecyclerView.Adapter<AuditAttachmentsAdapter.AttachmentsViewHolder>() {

    val attachments = ArrayList<AttachmentUploadResponse.File>()

    /**
     * The list is cleared and refilled in this adapter's own ArrayList, so later changes to the
     * caller's list do not reach it; notifyDataSetChanged then rebinds all rows.
     */
    fun setAttachments(list: List<AttachmentUploadResponse.File>) {
        attachments.clear()
        attachments.addAll(list)
        notifyDataSetChanged()
    }

    interface IOnItemRemovalListener {
        fun onItemRemoved(positionToRemove: String)
    }

    inner class AttachmentsViewHolder(
        val binding: ListItemAttachmentReplyForwardBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentsViewHolder {
        val binding = ListItemAttachmentReplyForwardBinding.inflate(LayoutInflater.from(parent.context), parent)
        return AttachmentsViewHolder(binding)
    }

    override fun getItemCount(): Int = attachments.size

    override fun onBindViewHolder(holder: AttachmentsViewHolder, position: Int) {
        val file = attachments[position]
        val binding = holder.binding

        binding.attachmentName.text = file.name

        // The type is everything after the first dot: report.final.pdf gives final.pdf, and a name
        // without a dot gives the whole name, since indexOf returns -1.
        val type = file.name?.let { it.substring(it.indexOf(".") + 1, it.length) }

        // Checks run top to bottom with endsWith, so the first match wins; a.jpeg gives the photo
        // icon, and names matching nothing, docx and html included, get the generic file icon.
        val resourceId = when {
            type == null -> R.drawable.ic_file
            type.endsWith("ppt") -> R.drawable.ic_powerpoint
            type.endsWith("xls") || type.endsWith("sxc") -> R.drawable.ic_excel
            type.endsWith("jpg") || type.endsWith("jpeg") || type.endsWith("gif") || type.endsWith("png") -> R.drawable.ic_photo_file
            type.endsWith("docx") || type.endsWith("html") -> R.drawable.ic_file
            type.endsWith("pdf") -> R.drawable.icon_response_file_pdf
            type.endsWith("zip") -> R.drawable.ic_zip_file
            type.endsWith("mp3") || type.endsWith("wav") || type.endsWith("m4a") ||
                    type.endsWith("mp4") || type.endsWith("mpeg") || type.endsWith("mpv") ||
                    type.endsWith("wmv") || type.endsWith("flv") || type.endsWith("mov") -> R.drawable.ic_audio_file
            else -> R.drawable.ic_file
        }

        binding.actionIcon.apply {
            setImageResource(resourceId)
            // The description is chosen from the icon id, so it always agrees with the picture;
            // the generic file text covers every other id.
            contentDescription = when (resourceId) {
                R.drawable.ic_powerpoint -> holder.itemView.context.getString(R.string.talkback_attachment_icon_power_point)
                R.drawable.ic_excel -> holder.itemView.context.getString(R.string.talkback_attachment_icon_excel)
                R.drawable.ic_photo_file -> holder.itemView.context.getString(R.string.talkback_attachment_icon_image)
                R.drawable.icon_response_file_pdf -> holder.itemView.context.getString(R.string.talkback_attachment_icon_pdf)
                R.drawable.ic_zip_file -> holder.itemView.context.getString(R.string.talkback_attachment_icon_zip)
                R.drawable.ic_audio_file -> holder.itemView.context.getString(R.string.talkback_attachment_icon_audio)
                else -> holder.itemView.context.getString(R.string.talkback_attachment_icon_file)
            }
        }

        // Tapping the icon hands code 17, the removal listener and this row's file to a
        // MultiActionClickListener.
        binding.attachmentIcon.setOnClickListener(
            MultiActionClickListener(17, onItemRemovalListener, file)
        )
    }
}
