package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse

/**
 * An attachment returned by the attachments screen, as the change model holds it. Every field is
 * carried over unchanged.
 */
fun AttachmentListResponse.Attachment.toAttachment(): ChangeListResponse.Change.Attachment =
    ChangeListResponse.Change.Attachment(contentType, contentUrl, fileId, id, module, name, size)
