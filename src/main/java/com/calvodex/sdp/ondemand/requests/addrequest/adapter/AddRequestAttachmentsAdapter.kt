/*
 * Shows the attachments chosen for a new request as a list, with one row per attachment from the
 * supplied list. Each row gets the file name, a readable file size and an icon picked from the
 * attachment's content type, and for Word-type files also from the name's extension. Tapping a
 * row's remove button hands that row's current adapter position to the IOnAttachmentsClicked
 * callback, which decides what happens next.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.databinding.ListItemAddRequestAttachmentsBinding

/**
 * The adapter reads the caller's list on every count and bind, so whoever changes that list must
 * also notify the adapter.
 */
class AddRequestAttachmentsAdapter(
    private val iOnAttachmentsClicked: IOnAttachmentsClicked,
    private val attachmentsList: ArrayList<AttachmentListResponse.Attachment>
) :
    RecyclerView.Adapter<AddRequestAttachmentsAdapter.AddRequestAttachmentsViewHolder>() {

    class AddRequestAttachmentsViewHolder(val binding: ListItemAddRequestAttachmentsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val defaultPosition = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddRequestAttachmentsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return AddRequestAttachmentsViewHolder(
            ListItemAddRequestAttachmentsBinding.inflate(
                inflater,
                parent
            )
        )
    }

    override fun getItemCount(): Int {
        return attachmentsList.size
    }

    override fun onBindViewHolder(holder: AddRequestAttachmentsViewHolder, position: Int) {
        holder.setData(attachmentsList[position], iOnAttachmentsClicked)
    }

    private fun AddRequestAttachmentsViewHolder.setData(
        attachmentDetail: AttachmentListResponse.Attachment,
        attachmentsClickListener: IOnAttachmentsClicked
    ) {
        binding.attachmentName.text = attachmentDetail.name
        // Formatter turns the byte count into a short, locale-aware string with a scaled unit,
        // using the item view's context.
        binding.attachmentSize.text =
            Formatter.formatFileSize(itemView.context, attachmentDetail.size.toLong())

        binding.attachmentIcon.apply {
            // Any content type not listed here, including an unknown one, falls back to the
            // generic document icon.
            when (attachmentDetail.contentType) {
                "application/zip" -> {
                    setImageResource(R.drawable.ic_file_type_zip)
                }
                "application/pdf" -> {
                    setImageResource(R.drawable.ic_file_type_pdf)
                }
                "image/jpeg" -> {
                    setImageResource(R.drawable.ic_file_type_picture)
                }
                "image/png" -> {
                    setImageResource(R.drawable.ic_file_type_picture)
                }
                "application/msword" -> {
                    // The extension runs from the first dot to the end, so "budget.xls" gives
                    // ".xls" and the spreadsheet icon. A name with no dot gives indexOf -1,
                    // coerced to 0, so the whole name is compared and the document icon is used.
                    val extension =
                        attachmentDetail.name.substring(attachmentDetail.name.indexOf(".").coerceAtLeast(0))
                    when (extension) {
                        ".ppt" -> {
                            setImageResource(R.drawable.ic_file_type_presentation)
                        }
                        ".xls" -> {
                            setImageResource(R.drawable.ic_file_type_excel)
                        }
                        else -> {
                            setImageResource(R.drawable.ic_file_type_doc)
                        }
                    }
                }
                else -> {
                    setImageResource(R.drawable.ic_file_type_doc)
                }
            }
        }

        binding.removeButton.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it reflects any
            // earlier insertions or removals. It can be RecyclerView.NO_POSITION while the row is
            // being removed.
            attachmentsClickListener.onAttachmentClicked(adapterPosition)
        }
    }

}
