/*
 * Takes the file record from a finished attachment upload and adds it to the view model's
 * attachment list as a BaseNotification.Attachment. It then redraws the whole attachment list and
 * updates the count badge. A null file does nothing.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.BaseNotification
import com.calvodex.sdp.ondemand.utils.SDPUtil

class AttachmentObserver(private val activity: RequestReplyForwardActivity) :
    Function1<AttachmentUploadResponse.File?, Unit> {
    override fun invoke(attachmentFile: AttachmentUploadResponse.File?) {
        attachmentFile?.let {

            activity.viewModel.attachments.add(
                BaseNotification.Attachment(
                    attachmentFile.contentType,
                    attachmentFile.contentUrl,
                    attachmentFile.fileId,
                    null,
                    attachmentFile.name,
                    attachmentFile.size,
                    true
                )
            )
            // The adapter gets the full list, not just the new item. The badge is computed after
            // the add, so 3 earlier attachments give a count of 4.
            val attachments = activity.viewModel.attachments
            activity.attachmentsAdapter.replaceAttachments(attachments)
            activity.binding.tvAttachmentCount.text =
                SDPUtil.formatBadgeCount(activity.viewModel.attachments.size)
        }
    }

}
