/*
 * Uploads one feedback attachment file as multipart form data, tied to the feedback through its
 * feedbackId and sent with auth, device and app identifiers from deviceInfo. The attachment kind
 * sets the part's field name, file name and content type: images keep their own file name, while
 * logs and everything else go under fixed names. The request goes through network.sendRequest with
 * false as its second argument, and its response is returned unchanged.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsRequest
import java.io.File

internal suspend fun FeedbackManagerImpl.sendAttachmentRequest(
    network: AppticsNetwork,
    authToken: String,
    deviceInfo: AppticsDeviceInfo,
    attachmentEntity: AttachmentEntity,
    feedbackEntity: FeedbackEntity
) =
    network.sendRequest(
        AppticsHttpService.uploadAttachment(
            "Bearer $authToken",
            deviceInfo.mapId,
            deviceInfo.apid,
            feedbackEntity.feedbackId,
            getAppticsSecret(),
            getAppticsAccountId(),
            if (attachmentEntity.isImageFile) {
                // The user's images go as themselves, under their own file names.
                File(attachmentEntity.fileUri).let { AppticsRequest.AppticsMultiPartFormData("attachment", it.name, "image/*", it) }
            } else if (attachmentEntity.isLogFile) {
                // A log attachment goes under a fixed field and file name, whatever the file on
                // disk is called; isImageFile is checked first, so it wins if both flags are set.
                AppticsRequest.AppticsMultiPartFormData(
                    "logfile_compressed",
                    "logfile.txt",
                    "text/*",
                    File(attachmentEntity.fileUri)
                )
            } else {
                // Any attachment that is neither an image nor a log is sent as dyninfo, under its
                // own fixed names.
                AppticsRequest.AppticsMultiPartFormData(
                    "dyninfo_compressed",
                    "dyninfo.txt",
                    "text/*",
                    File(attachmentEntity.fileUri)
                )
            },
            deviceInfo.frameworkId,
            deviceInfo.appVersionId
        ),
        false
    )
