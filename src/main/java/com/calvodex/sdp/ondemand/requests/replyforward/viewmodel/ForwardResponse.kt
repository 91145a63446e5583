/*
 * Fetches the details a forward is built from, sending the {"type":"forward"} body to the request
 * endpoint when notificationId is null and to that notification's endpoint otherwise.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import com.calvodex.sdp.ondemand.requests.replyforward.model.ForwardDetailsResponse

internal suspend fun RequestReplyForwardViewModel.getForwardResponse(notificationId: String?, requestId: String, id: String): ForwardDetailsResponse {
    val forwardBody = forwardTypeJson
    return when {
        notificationId == null -> apiService.getRequestForwardDetails(getPortalName(), requestId, forwardBody, id)
        else -> apiService.getNotificationForwardDetails(getPortalName(), requestId, notificationId, forwardBody, id)
    }
}
