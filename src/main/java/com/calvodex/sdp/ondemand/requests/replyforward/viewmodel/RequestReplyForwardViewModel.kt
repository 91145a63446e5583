/*
 * Holds the state and network calls behind replying to, replying to all, forwarding or resending a
 * request notification. Each fetch, post or upload entry point checks connectivity against its own
 * NetworkState LiveData and sets it to RUNNING. It then launches the work in viewModelScope, so
 * the coroutine is cancelled when the view model is cleared. The draft lives in mutable fields
 * (subject, description, attachments, from, isPublic, selected status) that
 * updateNotificationDetails fills from a loaded notification and that the JSON builders later
 * read. Request bodies are built as nested maps and serialized with Gson.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.replyforward.model.BaseNotification
import com.calvodex.sdp.ondemand.requests.replyforward.model.DuplicateAttachmentsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RecipientsUiModel
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class RequestReplyForwardViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Rx subscriptions collected here are cleared and disposed in onCleared; CompositeDisposable
     * disposes anything added after that at once.
     */
    val disposables = CompositeDisposable()

    /**
     * The service is built lazily on first use, for the current domain.
     */
    val apiService: ApiService by lazy { dependency as ApiService }
    /**
     * Resolved once, on first access, through LazyDependencyProvider slot 0; apiService casts it,
     * so a value that is not an ApiService throws ClassCastException on that first access.
     */
    val dependency: Any by lazy { LazyDependencyProvider(this, 0).invoke() }
    /**
     * Slot 1 of the same provider, cast to RequestMetainfo when first read.
     */
    val requestMetaInfo: com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse.RequestMetainfo by lazy {
        LazyDependencyProvider(this, 1).invoke() as com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse.RequestMetainfo
    }

    val details = MutableLiveData<Any>()
    val toast = SingleLiveEvent<Any>()
    /**
     * The forward, reply and resend fetches and updateNotificationDetails all report through this
     * single state.
     */
    val forwardDetails = MutableLiveData<NetworkState>()
    val post = MutableLiveData<NetworkState>()
    val upload = MutableLiveData<NetworkState>()
    val notificationEventView = SingleLiveEvent<Any>()
    val attachmentsState = MutableLiveData<Any>()
    val attachmentEvent = SingleLiveEvent<Any>()
    val recipientsEvent = SingleLiveEvent<RecipientsUiModel>()
    val recipientsState = MutableLiveData<PaginationNetworkState>()

    var isReplyRequest = false
    var isPortalRequest = false
    var sdpObject: SDPObject? = null
    var isForward = false
    var replyTemplate: ReplyTemplateResponse.ReplyTemplate? = null
    var from: BaseNotification.From? = null
    var lastRequestId: String? = null
    var subject = ""
    var description = ""
    /**
     * Kept as a val, so callers change the list in place instead of replacing it.
     */
    val attachments: ArrayList<BaseNotification.Attachment> = ArrayList()
    var isPublic: Boolean? = null
    /**
     * Created on the first updateRecipientQuery call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var queryFlow: MutableStateFlow<String>
    var recipients: List<String>? = null
    var requestDisplayId: String = ""
    var requestType = false
    var selectedTemplate: ReplyTemplateResponse.ReplyTemplate? = null
    var selectedObject: SDPObject? = null
    var statusInputData: String? = null

    private val replyTypeJson = Gson().toJson(mapOf("type" to "reply"))

    val forwardTypeJson: String = Gson().toJson(mapOf("type" to "forward"))

    val resendTypeJson: String = Gson().toJson(mapOf("type" to "resend"))

    suspend fun duplicateAttachments(
        requestId: String,
        notificationId: String?,
        attachments: List<BaseNotification.Attachment>,
    ): DuplicateAttachmentsResponse {
        val token = getOAuthTokenFromIAM()
        // Only attachments that already have an id on the server can be duplicated
        val attachmentIds = attachments.filter { it.id != null }.joinToString(",") { it.id.toString() }
        // A null notificationId means the attachments belong to the request itself; otherwise they
        // belong to that notification.
        return if (notificationId == null) {
            apiService.duplicateRequestAttachments(getPortalName(), requestId, attachmentIds, token)
        } else {
            apiService.duplicateNotificationAttachments(getPortalName(), requestId, notificationId, attachmentIds, token)
        }
    }

    /**
     * Asks the list endpoint for at most one template whose is_default equals true, returning only
     * its id, inactive, name and is_default fields.
     */
    fun getDefaultTemplateInputData(): String {
        return Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "row_count" to 1,
                    "search_criteria" to mapOf("field" to "is_default", "condition" to "eq", "value" to true),
                    "fields_required" to arrayOf("id", "inactive", "name", "is_default"),
                ),
            ),
        )
    }

    fun getNotificationInputData(
        fileIds: List<String>,
        action: RequestAction,
        inReplyToId: String?,
        toList: List<String>,
        ccList: List<String>?,
        bccList: List<String>?,
        isPublic: Boolean,
    ): String {
        // HashMap, so only the keys set below are sent; recipients, cc, bcc and attachments are
        // left out entirely when empty instead of being sent as empty arrays.
        val notification = HashMap<String, Any?>()
        notification["in_reply_to"] = mapOf("id" to inReplyToId)
        if (toList.isNotEmpty()) {
            notification["to"] = toList
        }
        notification["subject"] = subject.trim()
        notification["description"] = description
        if (fileIds.isNotEmpty()) {
            // Each uploaded file id becomes its own object, e.g. ["a","b"] gives
            // [{"file_id":"a"},{"file_id":"b"}].
            notification["attachments"] = fileIds.map { mapOf("file_id" to it) }
        }
        if (!ccList.isNullOrEmpty()) {
            notification["cc"] = ccList
        }
        if (!bccList.isNullOrEmpty()) {
            notification["bcc"] = bccList
        }
        // Non-technicians always post a CONVERSATION and never send is_public; the action only
        // matters for technicians.
        if (!PermissionHandler.isTechnicianUser()) {
            notification["type"] = "CONVERSATION"
        } else {
            // Replies to a portal conversation stay conversations; others use the request notification types
            notification["type"] = when (action) {
                // Example: a technician replying with isPortalRequest false sends type REQREPLY
                // plus is_public; the same reply on a portal request sends CONVERSATION.
                RequestAction.REPLY, RequestAction.REPLY_ALL -> if (isPortalRequest) "CONVERSATION" else "REQREPLY"
                RequestAction.FORWARD -> "REQFORWARD"
                RequestAction.RESEND -> "RESEND"
            }
            notification["is_public"] = isPublic
        }
        // Wrapped under a top-level key, e.g.
        // {"notification":{"subject":...,"type":"REQFORWARD"}}.
        return Gson().toJson(mapOf("notification" to notification))
    }

    fun getReplyInputData(isReplyAll: Boolean): String {
        // isReplyAll true gives {"type":"reply_all"}; false gives {"type":"reply"}.
        return Gson().toJson(mapOf("type" to if (isReplyAll) "reply_all" else "reply"))
    }

    fun getStatusInputData(inputData: String): String {
        // TypeToken keeps the Map<String, Any> type at runtime so Gson builds a map; inputData
        // must be a JSON object.
        val type = object : TypeToken<Map<String, Any>>() {}.type
        // Gson reads untyped JSON numbers as Double, so a value of 4 is written back out as 4.0.
        val request: Map<String, Any> = Gson().fromJson(inputData, type)
        // Example: {"status":{"id":"2"}} becomes {"request":{"status":{"id":"2"}}}.
        return Gson().toJson(mapOf("request" to request))
    }

    fun updateNotificationDetails(isForward: Boolean, notification: BaseNotification) {
        from = notification.from
        subject = notification.subject
        description = notification.description
        // Appends: attachments already in the list stay, and a null attachment list adds nothing.
        attachments.addAll(notification.attachments ?: emptyList())
        isPublic = notification.isPublic
        // Forwarded notifications start without the original recipients
        if (!isForward) {
            // Uses setValue, so this must run on the main thread; forwardDetails below uses
            // postValue and is delivered later.
            recipientsEvent.value = RecipientsUiModel(notification.to, notification.cc, notification.bcc)
        }
        forwardDetails.postValue(NetworkState.SUCCESS)
    }

    fun fetchForwardDetails(requestId: String, notificationId: String?) {
        // Returns before touching any state when isNetworkUnAvailableErrorThrown reports true for
        // forwardDetails.
        if (isNetworkUnAvailableErrorThrown(forwardDetails)) return
        // Set synchronously, before the coroutine starts, so observers see RUNNING right away.
        forwardDetails.value = NetworkState.RUNNING
        viewModelScope.launch { getForwardDetails(requestId, notificationId) }
    }

    fun fetchReplyDetails(
        requestId: String,
        template: ReplyTemplateResponse.ReplyTemplate?,
        notificationId: String?,
        isReply: Boolean,
        isShowCc: Boolean,
    ) {
        if (isNetworkUnAvailableErrorThrown(forwardDetails)) return
        forwardDetails.value = NetworkState.RUNNING
        // Passes the arguments to getReplyDetails in a different order from this method's
        // parameters.
        viewModelScope.launch { getReplyDetails(template, isReply, notificationId, requestId, isShowCc) }
    }

    fun fetchResendDetails(requestId: String, notificationId: String) {
        if (isNetworkUnAvailableErrorThrown(forwardDetails)) return
        forwardDetails.value = NetworkState.RUNNING
        viewModelScope.launch { getResendDetails(requestId, notificationId) }
    }

    fun postNotification(
        requestAction: RequestAction,
        requestId: String,
        notificationId: String?,
        toList: List<String>,
        cc: List<String>?,
        bcc: List<String>?,
        replyToId: String?,
        isPublic: Boolean,
    ) {
        if (isNetworkUnAvailableErrorThrown(post)) return
        post.value = NetworkState.RUNNING
        // Null cc and bcc become empty lists, and the status update body is built now, so a status
        // picked after this call is not sent.
        viewModelScope.launch { PostNotificationCoroutine(this@RequestReplyForwardViewModel, requestId, replyToId, requestAction, toList, cc.orEmpty(), bcc.orEmpty(), isPublic, getStatusUpdateData()).run() }
    }

    fun updateRecipientQuery(query: String, requestId: String, excludeIds: List<String>?) {
        // Only the first call creates the flow and starts the search collector, bound to that
        // call's requestId; later calls reuse it, whatever requestId they pass.
        if (!::queryFlow.isInitialized) {
            queryFlow = MutableStateFlow("")
            viewModelScope.launch { observeRecipientSearch(requestId) }
        }

        // tryEmit on a MutableStateFlow always succeeds; a query equal to the current value is
        // conflated and not seen as new.
        queryFlow.tryEmit(query)
        // Replaces the previous exclusion list on every call, including with null.
        recipients = excludeIds
    }

    fun uploadFile(filePart: MultipartBody.Part) {
        if (isNetworkUnAvailableErrorThrown(upload)) return
        upload.value = NetworkState.RUNNING
        viewModelScope.launch { UploadFileCoroutine(this@RequestReplyForwardViewModel, filePart).run() }
    }

    /**
     * Request fields for the status picked on the screen: its input data with the status id; null
     * when no status was picked, so the request is left as it is.
     */
    fun getStatusUpdateData(): String? {
        // With nothing selected there is no status change, so it returns null before any parsing.
        val status = selectedObject ?: return null
        val fields = HashMap<String, Any?>()
        // statusInputData is merged in first, so any status key it has is overwritten below.
        // Example: {"resolution":"done"} plus a selected object gives
        // {"resolution":"done","status":{"id":<its id>}}.
        statusInputData?.let { fields.putAll(Gson().fromJson<Map<String, Any>>(it, RequestReplyForwardViewModelStatusInputType().type)) }
        fields["status"] = mapOf("id" to status.id)
        return Gson().toJson(fields)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the current subscriptions; dispose then makes the container dispose
        // anything added later as well.
        disposables.clear()
        disposables.dispose()
    }
}
