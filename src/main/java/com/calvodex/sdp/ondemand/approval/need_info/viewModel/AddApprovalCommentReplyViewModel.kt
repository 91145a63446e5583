/*
 * Sends a need-more-info comment, or a reply to an existing one, on the approval of a request or
 * change, and reports the outcome through two LiveData streams. addCommentOrReply turns the
 * ApprovalFrom into a URL segment and picks the post or reply path depending on whether a comment
 * id is given. Both paths build a JSON body with Gson and call the same addNeedMoreInfoReply
 * endpoint. networkState carries RUNNING, SUCCESS or the error state, while toastMessages carries
 * the ToastMessage or DialogMessage for the screen to show.
 */
package com.calvodex.sdp.ondemand.approval.need_info.viewModel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import kotlinx.coroutines.launch

class AddApprovalCommentReplyViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Built on first use, so creating the view model does not create an API client until a call is
     * sent.
     */
    private val apiService: ApiService by lazy { ApiClient.getApiClient() }
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Typed as Any so one stream can carry a ToastMessage for success or missing network, and a
     * DialogMessage for a failed call.
     */
    val toastMessages = SingleLiveEvent<Any>()

    /**
     * Adds a need-info comment, or a reply to [commentId] when one is given, on the approval of a
     * request or change.
     */
    fun addCommentOrReply(
        approvalFrom: ApprovalFrom,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String,
        commentId: String?,
        infoRequestedFromId: String?,
        comment: String
    ) {
        // This when is an expression, so it must cover every ApprovalFrom value; a new enum value
        // will not compile until it is given a path segment here.
        val approvalType = when (approvalFrom) {
            ApprovalFrom.REQUEST -> "requests"
            ApprovalFrom.CHANGE -> "changes"
        }
        // A null commentId means a new top-level comment; otherwise commentId becomes the parent
        // of the reply. A null infoRequestedFromId is sent as an empty string, so the body always
        // has an info_requested_from entry.
        if (commentId == null) {
            postCommentForNeedInfo(
                approvalType, moduleId, approvalLevelId, approvalId,
                infoRequestedFromId.orEmpty(), comment
            )
        } else {
            replyCommentForNeedInfo(
                approvalType, moduleId, approvalLevelId, approvalId,
                infoRequestedFromId.orEmpty(), commentId, comment
            )
        }
    }

    fun postCommentForNeedInfo(
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String,
        infoRequestedFromId: String,
        comments: String
    ) {
        // Returns before RUNNING is posted, so with no network the state never shows a request in
        // progress and only the toast is raised.
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            toastMessages.value = ToastMessage(getString(R.string.msg_network_not_available))
            return
        }
        networkState.postValue(NetworkState.RUNNING)
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                // For example, comments "Please attach logs" for requester 42 gives
                // {"need_more_info":{"comments":"Please attach
                // logs","info_requested_from":[{"id":"42"}]}}, with the single requester wrapped
                // in an array.
                val body = Gson().toJson(
                    mapOf(
                        "need_more_info" to mapOf(
                            "comments" to comments,
                            "info_requested_from" to arrayOf(mapOf("id" to infoRequestedFromId))
                        )
                    ))
                apiService.addNeedMoreInfoReply(
                    getPortalName(),
                    approvalType,
                    moduleId,
                    approvalLevelId,
                    approvalId,
                    body,
                    oAuthToken
                )
                toastMessages.postValue(ToastMessage(getString(R.string.need_info_success_message)))
                networkState.postValue(NetworkState.SUCCESS)
            } catch (exception: Exception) {
                // The first part of the pair from getError becomes the dialog text, and both parts
                // go to updateError to record the failure on networkState.
                val parsedError = getError(exception)
                toastMessages.value = DialogMessage(parsedError.first)
                updateError(
                    networkState,
                    parsedError.first,
                    parsedError.second
                )
            }
        }
    }

    fun replyCommentForNeedInfo(
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String,
        infoRequestedFromId: String,
        parentCommentId: String,
        comments: String
    ) {
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            toastMessages.value = ToastMessage(getString(R.string.msg_network_not_available))
            return
        }
        networkState.postValue(NetworkState.RUNNING)
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                // This is the same body as a new comment plus parent_comment_id, which ties the
                // reply to the given comment; the endpoint and path arguments match
                // postCommentForNeedInfo.
                val body = Gson().toJson(
                    mapOf(
                        "need_more_info" to mapOf(
                            "comments" to comments,
                            "parent_comment_id" to mapOf("id" to parentCommentId),
                            "info_requested_from" to arrayOf(mapOf("id" to infoRequestedFromId))
                        )
                    ))
                apiService.addNeedMoreInfoReply(
                    getPortalName(),
                    approvalType,
                    moduleId,
                    approvalLevelId,
                    approvalId,
                    body,
                    oAuthToken
                )
                // The reply-specific success text sets this apart from the new-comment message.
                toastMessages.postValue(ToastMessage(getString(R.string.need_info_reply_success_message)))
                networkState.postValue(NetworkState.SUCCESS)
            } catch (exception: Exception) {
                val parsedError = getError(exception)
                toastMessages.value = DialogMessage(parsedError.first)
                updateError(
                    networkState,
                    parsedError.first,
                    parsedError.second
                )
            }
        }
    }
}
