/*
 * Uploads one attachment file for a stored feedback as a multipart request and returns whatever
 * the network layer yields. The request carries the bearer token, the device id, app key and
 * model, the feedback's server id, and the Apptics secret and account id.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.core.user.AppticsUserInfo

import java.io.File

internal class SendAttachmentBlock(
    private val attachmentFile: File,
    private val entity: FeedbackEntity
) {
    suspend fun suspend(
        network: AppticsNetwork,
        token: String,
        deviceInfo: AppticsDeviceInfo,
        userInfo: AppticsUserInfo
    ): Any? {
        val fileName = attachmentFile.name
        val multiPartFormData = AppticsRequest.AppticsMultiPartFormData(
            key = "attachment",
            fileName = fileName,
            mimeType = "image/*",
            file = attachmentFile
        )

        // The feedback is identified by entity.feedbackId, not by its local row id, so this call
        // needs a feedback that already has that id.
        val request = AppticsHttpService.uploadAttachment(
            "Bearer ${token}",
            deviceInfo.deviceId,
            deviceInfo.appKey,
            entity.feedbackId,
            getAppticsSecret(),
            getAppticsAccountId(),
            multiPartFormData,
            deviceModel = deviceInfo.deviceModel,
            deviceType = deviceInfo.deviceType
        )
        return network.sendRequest(request, false)
    }
}
