/*
 * Receives the result of an attachment upload and merges it into the add-request view model. On a
 * 2000 status the returned files join viewModel.attachments and attachmentsState becomes SUCCESS;
 * failures go through getError and updateError.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.attachments.model.UploadAttachmentResponse
import io.reactivex.observers.DisposableSingleObserver

class AddAttachmentsObserver(private val viewModel: AddRequestViewModel)
    : DisposableSingleObserver<UploadAttachmentResponse>() {
    override fun onSuccess(attachmentListResponse: UploadAttachmentResponse) {
        val status = attachmentListResponse.responseStatus[0].statusCode
        // Only the first response status is checked, and any other code leaves the attachments and
        // attachmentsState untouched.
        if (status == 2000) {
            viewModel.attachments.addAll(attachmentListResponse.files)
            viewModel.attachmentsState.postValue(NetworkState.SUCCESS)
        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (message, isProgressVisible) = getError(e)
            updateError(attachmentsState, message, isProgressVisible)
            // When getError reports no progress, the message is also pushed to networkError.
            if (!isProgressVisible)
                networkError.value = message
        }
    }
}
