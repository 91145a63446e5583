/*
 * Loads the attachments for a forward: with a null notificationId it calls the request attachments
 * endpoint, otherwise that notification's attachments endpoint, both for the current portal and
 * the given id.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import com.calvodex.sdp.ondemand.requests.replyforward.model.AttachmentsResponse

internal suspend fun RequestReplyForwardViewModel.getForwardAttachmentsResponse(notificationId: String?, requestId: String, id: String): AttachmentsResponse = when {
    notificationId == null -> apiService.getRequestAttachments(getPortalName(), requestId, id)
    else -> apiService.getNotificationAttachments(getPortalName(), requestId, notificationId, id)
}
