/*
 * Sends a reply or forward notification for a request from a coroutine and reports the outcome
 * through the view model's LiveData. Attachments are split by their duplicated flag, and those not
 * yet duplicated are copied through the view model. The file ids of both groups go into the
 * notification body. After posting, a user whose permissions allow modifying requests and who
 * chose a new status gets a toast and a separate status update instead of the success state in
 * post. Any exception becomes an error in post, and also a dialog when it is not a network issue.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.ToastMessage
import kotlinx.coroutines.launch

internal class PostNotificationCoroutine(
    private val viewModel: RequestReplyForwardViewModel,
    private val requestId: String,
    private val secondaryRequestId: String?,
    private val action: RequestAction,
    private val toRecipients: List<String>,
    private val ccRecipients: List<String>,
    private val bccRecipients: List<String>,
    private val isReply: Boolean,
    private val newStatus: String?
) {
    suspend fun run() {
        try {
            val unDuplicatedAttachments =
                viewModel.attachments.filter { it.isDuplicated.not() }
            val duplicatedAttachmentIds =
                ArrayList(viewModel.attachments.filter { it.isDuplicated }
                    .map { it.fileId })
            // Attachments not yet duplicated are copied first and their new file ids are added.
            if (unDuplicatedAttachments.isNotEmpty()) {
                val fileIds = viewModel.duplicateAttachments(
                    requestId, secondaryRequestId, ArrayList(unDuplicatedAttachments)
                ).files.map { it.fileId }
                duplicatedAttachmentIds.addAll(fileIds)
            }
            // The notification body targets the secondary request when one is given, while the
            // post itself still goes to requestId.
            val notificationJson = viewModel.getNotificationInputData(
                duplicatedAttachmentIds,
                action,
                secondaryRequestId ?: requestId,
                toRecipients,
                ccRecipients,
                bccRecipients,
                isReply
            )
            viewModel.apiService.postRequestNotification(
                viewModel.portalName,
                "requests",
                requestId,
                notificationJson,
                viewModel.getOAuthTokenFromIAM()
            )
            if (PermissionHandler.getPermissions()?.userPermissions?.modifyRequests == true && newStatus != null) {
                viewModel.attachmentEvent.value =
                    ToastMessage(viewModel.getString(com.calvodex.sdp.ondemand.R.string.commons_notification_success))
                // The status update runs as its own coroutine in viewModelScope, so run returns
                // without waiting for it, and that coroutine sets post itself.
                viewModel.viewModelScope.launch {
                    UpdateRequestStatusCoroutine(viewModel, newStatus, requestId).run()
                }
                return
            }
            viewModel.post.value = NetworkState(
                Status.SUCCESS,
                viewModel.getString(com.calvodex.sdp.ondemand.R.string.commons_notification_success)
            )
        } catch (exception: Exception) {
            val (errorMessage, isNetworkIssue) = viewModel.getError(exception)
            viewModel.updateError(viewModel.post, errorMessage, isNetworkIssue)
            // Network issues get no dialog; updateError alone records them in post.
            if (isNetworkIssue.not()) {
                viewModel.attachmentEvent.value = DialogMessage(errorMessage)
            }
        }
    }
}
