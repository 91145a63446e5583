/*
 * Sends one feedback at once, with no retry: it builds the feedback entity and its attachments,
 * posts the feedback, then uploads each attachment against the feed id the server returns. The
 * result is a BaseResponse subclass naming the first step that failed, or Success.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger

internal suspend fun FeedbackManagerImpl.sendFeedbackInstantlyWithoutRetry(
    appVersionName: String,
    newVersionEvents: String,
    email: String,
    comment: String,
    logs: StringBuilder,
    diagnosticInfo: StringBuilder,
    frameworkVersion: ArrayList<String>,
): BaseResponse? {
    // With no entity there is nothing to send, so the call ends here with UnknownFailure.
    val feedbackEntity = createFeedbackEntity(appVersionName, newVersionEvents, email, comment)
        ?: return UnknownFailure()
    val attachmentList =
        getAttachments(-1, logs, diagnosticInfo, frameworkVersion)
    DebugLogger.logDebug("FeedbackEntity: ${feedbackEntity.feedInfoJson}")
    return dataSource.withDeviceAndUser(
        feedbackEntity.deviceRowId,
        feedbackEntity.userRowId
    ) { network, authToken, deviceInfo, userInfo ->
        sendFeedbackRequest(
            network,
            authToken,
            deviceInfo,
            userInfo,
            feedbackEntity,
            this
        )
    }
        .let {
            if (it.success) {
                // The feed id must be set before the uploads, because each attachment request
                // names the feedback by it; if the key is missing, optLong gives 0.
                feedbackEntity.feedbackId = it.data.optLong("feedid")
                attachmentList.forEach { attachmentEntity ->
                    sendAttachment(feedbackEntity, attachmentEntity)
                        .let { response ->
                            if (!response.success) {
                                // This return leaves the whole function at the first failed
                                // upload, so later attachments are never tried.
                                return AttachmentSyncFailure()
                            }
                        }
                }
                // Success comes only after every attachment has uploaded, which includes an empty
                // list.
                Success()
            } else
                FeedbackSyncFailure()
        }
}
