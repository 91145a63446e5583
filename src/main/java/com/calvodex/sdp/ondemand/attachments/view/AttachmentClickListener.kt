/*
 * Forwards a click on an attachment row to the listener as an image click, passing the row's
 * file-type image view and the attachment's content URL.
 */
package com.calvodex.sdp.ondemand.attachments.view

import android.view.View
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse

class AttachmentClickListener(
    val listener: IOnAttachmentsClicked,
    val holder: AttachmentsAdapter.AttachmentsViewHolder,
    val attachment: AttachmentListResponse.Attachment,
    val branch: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Every branch value, 0 or otherwise, makes the same listener call.
        when (branch) {
            0 -> {
                listener.onImageClicked(holder.binding.ivFileType, attachment.contentUrl)
            }
            else -> {
                listener.onImageClicked(holder.binding.ivFileType, attachment.contentUrl)
            }
        }
    }
}
