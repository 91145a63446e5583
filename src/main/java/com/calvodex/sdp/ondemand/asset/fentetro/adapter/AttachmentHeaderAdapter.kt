/*
 * Supplies a one-row RecyclerView header for an attachment list, showing the attachment count and
 * an add button whose clicks go to a ClickRouter. The count and the enabled flag are plain fields
 * read only during binding, so changes to them show only after the row is rebound.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ItemAttachmentHeaderBinding
import com.calvodex.sdp.ondemand.requests.templates.view.ClickRouter
import com.calvodex.sdp.ondemand.utils.setEditable

class AttachmentHeaderAdapter(
    val editable: Boolean,
    val attachmentFileChooser:  () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds a single Unit, so the adapter always reports exactly one row.
     */
    val items = arrayListOf(Unit)
    var attachmentCount = 0
    var enabled = true

    override fun getItemCount() = items.size

    inner class AttachmentHeaderViewHolder(val binding: ItemAttachmentHeaderBinding): RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemAttachmentHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AttachmentHeaderViewHolder(binding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder !is AttachmentHeaderViewHolder) return
        holder.binding.descriptionText.apply {
            // The count text is hidden at zero; for example, 3 attachments show 3, while none
            // shows nothing.
            isVisible = attachmentCount != 0
            text = attachmentCount.toString()
        }
        holder.binding.titleText.setEditable(editable)
        holder.binding.menuButton.apply {
            isEnabled = enabled
            contentDescription = holder.itemView.context.getString(R.string.talkback_add_attachment)
            // A fresh ClickRouter with code 8 and this adapter is set on every bind.
            setOnClickListener(ClickRouter(this@AttachmentHeaderAdapter, 8))
        }
    }
}
