/*
 * Runs the forward notification and attachments requests concurrently, waits for both, and
 * publishes the notification carrying those attachments, flagged true.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Fetches the forward notification and its attachments in parallel, then merges them.
internal suspend fun CoroutineScope.fetchForwardNotification(
    viewModel: RequestReplyForwardViewModel,
    id: String,
    fullViewUrl: String?,
    accessToken: String
) = with(viewModel) {
        val forwardResponseAsync = async { getForwardResponse(fullViewUrl, id, accessToken) }
        val attachmentsDeferred = async { getForwardAttachmentsResponse(fullViewUrl, id, accessToken) }

        // A failure in either request rethrows at await and cancels the other request, so no
        // notification is published.
        val responseResult = forwardResponseAsync.await()
        val attachmentsResult = attachmentsDeferred.await()

        val finalNotification = responseResult.notification.copy(attachments = attachmentsResult.attachments)

        updateNotificationDetails(true, finalNotification)
    }
