/*
 * Holds the share-editing state and sends create, update and remove calls for a request's share.
 * Each call checks the network and posts a toast if it is down; otherwise it sets networkState to
 * RUNNING and fetches a token with getOauthTokenFromIAM. It then calls the API on the io scheduler
 * and delivers the result on the main thread. Observers report through messageEvent (ToastMessage
 * or DialogMessage) and end networkState as SUCCESS or an error. Create and update build their
 * body from shareEntities and send failures to handleShareError. Subscriptions are kept in
 * disposables until onCleared.
 */
package com.calvodex.sdp.ondemand.requests.details.share.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.requests.model.RequestShareRemoveResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ErrorHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.net.ssl.HttpsURLConnection

import retrofit2.HttpException

class RequestShareEditViewmodel(application: Application) : BaseViewModel(application) {

    /**
     * This must be set before any call; the !! inside flatMap throws there, and the exception
     * reaches the observer's onError as a failed call.
     */
    var requestId: String? = null
    val disposables = CompositeDisposable()
    val requestShareRepositoryImpl by lazy { RequestShareRepositoryImpl() }
    private val apiService by lazy { ApiService() }
    /**
     * Mutable list that the fragment and ShareDialogClickListener change in place; buildShareJson
     * reads it at the moment a call is made.
     */
    val shareEntities = ArrayList<RequestShareEntity>()
    val networkState = MutableLiveData<NetworkState>()
    val messageEvent = SingleLiveEvent<Any>()
    var comments: String? = null
    /**
     * Id of the existing share; only updateRequestShare needs it, and it throws through !! if it
     * is null.
     */
    var requestShareId: String? = null

    /** Creates the share of the request with the chosen entities and comment. */
    fun shareRequest(comment: String?) {
        // Returns before networkState is set, so no RUNNING state is left behind when the device
        // is offline.
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            messageEvent.value = ToastMessage(getString(R.string.network_down_message))
            return
        }
        networkState.value = NetworkState.RUNNING
        // The body is built on the calling thread before subscribing, so later changes to
        // shareEntities do not affect this request.
        val inputData = buildShareJson(comment)
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { apiService.shareRequest(portalName, requestId!!, inputData, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ShareRequestObserver(this))
        )
    }

    /** Replaces the entities and comment of the request's existing share (requestShareId). */
    fun updateRequestShare(comment: String?) {
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            messageEvent.value = ToastMessage(getString(R.string.network_down_message))
            return
        }
        networkState.value = NetworkState.RUNNING
        val inputData = buildShareJson(comment)
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap {
                    apiService.updateRequestShare(portalName, requestId!!, requestShareId!!, inputData, it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UpdateRequestShareObserver(this))
        )
    }

    /**
     * Converts shareEntities and comment s into the share JSON. Example: [all_technician,
     * technician T with an email, requester R with an email, org role P] gives share_with_all
     * true, empty technicians and groups, requesters [{id: R}], and shared_org_roles [{xpath:
     * {path: P}}]. T is dropped because it goes to the else branch and matches neither type there.
     */
    fun buildShareJson(s: String?): String {
        val shareWithAllTech = shareEntities.any { it.entityId == "all_technician" }
        val techList = mutableListOf<Map<String, String>>()
        val groupList = mutableListOf<Map<String, String>>()
        val requesterList = mutableListOf<Map<String, String>>()
        val orgRolesList = mutableListOf<Map<String, Map<String, String>>>()
        shareEntities.forEach {
            // When share_with_all is set, technician and group entities take the else branch,
            // where they match nothing and are left out.
            val isTechEntity = !shareWithAllTech && (it.entityType == RequestShareEntityType.TECHNICIANS || it.entityType == RequestShareEntityType.TECHNICIAN_GROUPS)
            if (isTechEntity) {
                val id = it.entityId
                if (it.entityType == RequestShareEntityType.TECHNICIANS) {
                    // A technician needs a non-empty email to be listed. Without one it falls
                    // through to the group check, fails it, and is sent in no list; requesters
                    // follow the same rule.
                    if (!it.emailId.isNullOrEmpty()) {
                        techList.add(mapOf("id" to id))
                        return@forEach
                    }
                }
                if (it.entityType == RequestShareEntityType.TECHNICIAN_GROUPS) {
                    groupList.add(mapOf("id" to id))
                }
            } else {
                val id = it.entityId
                if (it.entityType == RequestShareEntityType.REQUESTERS) {
                    if (!it.emailId.isNullOrEmpty()) {
                        requesterList.add(mapOf("id" to id))
                        return@forEach
                    }
                }
                if (it.entityType == RequestShareEntityType.ORG_ROLES) {
                    orgRolesList.add(mapOf("xpath" to mapOf("path" to id)))
                }
            }
        }
        val requestBody = mapOf(
            "share" to mapOf(
                "shared_technicians" to mapOf(
                    "share_with_all" to shareWithAllTech,
                    "technicians" to techList,
                    "groups" to groupList
                ),
                "shared_requesters" to mapOf(
                    "requesters" to requesterList
                ),
                "comments" to s,
                "shared_org_roles" to orgRolesList
            )
        )
        // serializeNulls keeps "comments": null in the body when s is null, instead of leaving the
        // key out.
        return GsonBuilder()
            .serializeNulls()
            .create()
            .toJson(requestBody)
    }

    /**
     * Sends a fixed unshare body with empty technician, group and requester arrays. It does not
     * read shareEntities, and its errors are handled here rather than through handleShareError.
     */
    fun removeRequestShare() {

        if (isNetworkUnAvailableErrorThrown(networkState)) {
            messageEvent.value = ToastMessage(getString(R.string.network_down_message))
            return
        }

        networkState.value = NetworkState.RUNNING

        disposables.add(
            getOauthTokenFromIAM()
                .flatMap {
                    val removeShareJson = "{\n" +
                            "\"unshare\": {\n" +
                            "\"shared_to\": {\n" +
                            "\"technicians\": [],\n" +
                            "\"groups\": [],\n" +
                            "\"requesters\": []\n" +
                            "}\n" +
                            "}\n" +
                            "}"

                    requestShareRepositoryImpl.removeRequestShare(
                        portalName,
                        it,
                        requestId!!,
                        removeShareJson
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<RequestShareRemoveResponse>() {
                    override fun onSuccess(response: RequestShareRemoveResponse) {
                        messageEvent.value = ToastMessage(getString(R.string.success_remove_share))
                        networkState.value = NetworkState.SUCCESS
                    }

                    override fun onError(e: Throwable) {
                        // getError gives a message and an unauthorized flag; a dialog is posted
                        // only when the message is non-null.
                        val (error, isUnAuthorized) = getError(e)
                        error?.also { messageEvent.value = DialogMessage(it) }
                        networkState.updateError(error, isUnAuthorized)
                    }
                })
        )
    }

    /**
     * disposables.clear() cancels pending calls, and dispose() then makes later add calls dispose
     * whatever they receive.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    companion object {

        /**
         * Turns a failed create or update into a message and an error state. Non-HTTP errors go
         * through getError. HTTP errors other than 401 are read from the ErrorResponse body.
         */
        fun handleShareError(viewmodel: RequestShareEditViewmodel, e: Throwable) {
            val networkState = viewmodel.networkState
            val messageEvent = viewmodel.messageEvent
            if (e is HttpException) {
                val (mappedFields, errorMessage, isUnAuthorized) = with(viewmodel.appDelegate) {
                    // A 401 uses the invalid-token text and sets isUnAuthorized, so no dialog is
                    // posted below and only networkState carries the error.
                    if (e.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                        Triple(emptyList<String?>(), getString(R.string.error_invalid_token), true)
                    } else {
                        val response = e.response()
                        // The request URL is passed to ErrorHandler.mapFieldNames together with
                        // each message's field.
                        val responseUrl = response?.raw()?.request?.url?.toString()
                        try {
                            Gson().fromJson(
                                response?.errorBody()?.charStream(),
                                ErrorResponse::class.java
                            )
                        } catch (ex: JsonParseException) {
                            // A body that Gson cannot parse becomes null and gets the
                            // invalid-response text.
                            null
                        }.run {
                            if (this != null && this.responseStatus.isNotEmpty()) {
                                var errorMessage: String? = null
                                var field: List<String?> = emptyList()
                                // Each status overwrites errorMessage, and a status with messages
                                // also overwrites field, so the last status wins. Example: one
                                // failed status whose first message has field "share.comments" and
                                // text "too long" gives the mapped fields and "too long".
                                this.responseStatus.forEach { status ->
                                    if (status.status.endsWith("success")) {
                                        errorMessage = status.status
                                    } else {
                                        status.messages?.also {
                                            if (it.isNotEmpty()) {
                                                // Only the first message of each status is used.
                                                it.first().also {
                                                    field = ErrorHandler.mapFieldNames(
                                                        this@with,
                                                        responseUrl,
                                                        it.field
                                                    )
                                                    // Status code 7001 is replaced with the
                                                    // duplicate-user string; a null message falls back
                                                    // to the status text.
                                                    errorMessage = when (it.statusCode) {
                                                        7001 -> {
                                                            getString(R.string.duplicate_user_common_error_message)
                                                        }
                                                        else -> {
                                                            it.message
                                                        }
                                                    }
                                                    if (errorMessage == null) {
                                                        errorMessage = status.status
                                                    }
                                                }
                                            } else {
                                                errorMessage = status.status
                                            }
                                        } ?: run {
                                            errorMessage = status.status
                                        }
                                    }
                                }
                                Triple(field, errorMessage, false)
                            } else {
                                // An empty responseStatus list is treated the same way as an
                                // unreadable body.
                                Triple(emptyList<String?>(), getString(R.string.error_invalid_response), false)
                            }
                        }
                    }
                }
                var errorMessageWithFieldName: String? = null
                // When fields were mapped, the labels and the message are combined into
                // share_field_error_message, and the result is trimmed because errorMessageText
                // may be empty.
                if (mappedFields.isNotEmpty()) {
                    var errorMessageText: String? = null
                    errorMessage?.let {
                        errorMessageText = String.format(
                            viewmodel.getString(R.string.share_error_message_text),
                            errorMessage
                        )
                    }
                    val fieldErrorMessage = String.format(
                        viewmodel.getString(R.string.share_field_error_message),
                        mappedFields.joinToString(", ") {
                            when (it) {
                                "share.shared_technicians.technicians", "share.shared_technicians.groups" -> {
                                    viewmodel.getString(R.string.technicians)
                                }
                                "share.shared_requesters.requesters" -> {
                                    viewmodel.getString(R.string.requesters)
                                }
                                "share.comments", "update.comments" -> {
                                    viewmodel.getString(R.string.comments)
                                }
                                else -> {
                                    it ?: ""
                                }
                            }
                        },
                        errorMessageText ?: ""
                    )
                    errorMessageWithFieldName = fieldErrorMessage.trim()
                }
                // The field-labelled text is preferred over the plain message when it exists.
                val error = errorMessageWithFieldName ?: errorMessage
                if (!isUnAuthorized) {
                    messageEvent.value = DialogMessage(error)
                }
                with(viewmodel) {
                    networkState.updateError(error, isUnAuthorized)
                }
            } else {
                val (error, isUnAuthorized) = viewmodel.getError(e)
                error?.also { messageEvent.value = DialogMessage(it) }
                with(viewmodel) {
                    networkState.updateError(error, isUnAuthorized)
                }
            }
        }
    }
}
