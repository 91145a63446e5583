/*
 * Uploads one attachment part, then publishes the first returned file and an upload success state;
 * failures go to upload and to a dialog.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.DialogMessage
import okhttp3.MultipartBody

internal class UploadFileCoroutine(
    private val viewModel: RequestReplyForwardViewModel,
    private val filePart: MultipartBody.Part
) {
    suspend fun run() {
        try {
            val files = viewModel.apiService.uploadNotificationAttachment(
                viewModel.portalName,
                filePart,
                viewModel.getOAuthTokenFromIAM()
            ).files
            // A null file list leaves both LiveData untouched, while an empty list throws on
            // get(0) and so ends in the catch as an error.
            files?.get(0)?.let {
                viewModel.notificationEventView.postValue(it)
                viewModel.upload.postValue(NetworkState.SUCCESS)
            }
        } catch (exception: Exception) {
            val (errorMessage, isNetworkIssue) = viewModel.getError(exception)
            viewModel.updateError(viewModel.upload, errorMessage, isNetworkIssue)
            viewModel.attachmentEvent.value = DialogMessage(errorMessage)
        }
    }
}
