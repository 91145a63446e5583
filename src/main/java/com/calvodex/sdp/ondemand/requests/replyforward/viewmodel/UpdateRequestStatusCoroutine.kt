/*
 * Changes a request's status in one quick-update call and reports the result through post and
 * attachmentsState. A success response posts a success message. Any error message from the
 * response, and any exception, is posted as a failure. Response errors are always copied into
 * attachmentsState, while exceptions are copied there only when they are not network issues.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.SDPUtil

internal class UpdateRequestStatusCoroutine(
    private val viewModel: RequestReplyForwardViewModel,
    private val status: String,
    private val requestId: String
) {
    suspend fun run() {
        try {
            val quickActionResponse = viewModel.apiService.updateRequestQuick(
                viewModel.portalName,
                requestId,
                viewModel.getStatusInputData(status),
                viewModel.getOAuthTokenFromIAM()
            )
            // On success the stored sdpObject is replaced with the returned status; SendStateObserver
            // hands it back to the caller on this success message.
            if (quickActionResponse.responseStatus.status == "success") {
                viewModel.sdpObject = SDPUtil.toSDPObject(quickActionResponse.request.status)
                viewModel.post.value = NetworkState(
                    Status.SUCCESS,
                    viewModel.getString(com.calvodex.sdp.ondemand.R.string.request_reply_with_left_request_message_success)
                )
            }
            // This runs after the success check as well, so a returned error message replaces any
            // success state already set in post.
            quickActionResponse.responseStatus.getErrorMessage(
                viewModel.getApplication(),
                viewModel.requestMetaInfo
            )?.let {
                viewModel.post.value = NetworkState.failed(it)
                viewModel.attachmentsState.value = it
            }
        } catch (exception: Exception) {
            val (errorMessage, isNetworkIssue) = viewModel.getError(exception)
            viewModel.updateError(viewModel.post, errorMessage, isNetworkIssue)
            if (isNetworkIssue.not()) {
                viewModel.attachmentsState.value = errorMessage
            }
        }
    }
}
