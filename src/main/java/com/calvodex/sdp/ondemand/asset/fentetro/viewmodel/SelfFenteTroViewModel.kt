/*
 * Backs a screen where a user audits an asset they hold: it loads the asset's details, uploads
 * image attachments to an audit, checks a camera image file and submits the audit result. Each
 * network call first runs the base class's connectivity check, sets its own NetworkState LiveData
 * to RUNNING, gets an OAuth token from IAM and then calls ApiService inside viewModelScope. Errors
 * pass through getError and updateError onto the matching state. Some outcomes also go out once
 * through messageEvent as a toast or dialog.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.UploadUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class SelfFenteTroViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first use, so the invoker runs only when the first request is made, not when the
     * view model is built.
     */
    private val apiService: ApiService by lazy {
        FenteTroApiInvoker(this, 5).invoke() as ApiService
    }

    val attachments = MutableLiveData<List<AttachmentUploadResponse.File>>()
    val assetDetailsState = MutableLiveData<NetworkState>()
    val assetDetails = MutableLiveData<Any>()
    val markAuditState = MutableLiveData<NetworkState>()
    val uploadState = MutableLiveData<NetworkState>()
    var sdpObject: SDPObjectFaFr? = null
    val messageEvent = SingleLiveEvent<Any>()

    fun loadAssetDetails(assetId: String) {
        // When this check reports no network, the request is never started and the state is not
        // moved to RUNNING.
        if (isNetworkUnAvailableErrorThrown(assetDetailsState)) {
            return
        }
        assetDetailsState.postValue(NetworkState.RUNNING)
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                val response = apiService.getFenteTroInfo(
                    portalName = portalName,
                    assetId = assetId,
                    oAuthToken = oAuthToken
                )
                // A null response posts a null asset and still reports SUCCESS, so observers of
                // assetDetails must accept null.
                assetDetails.postValue(response?.asset)
                assetDetailsState.postValue(NetworkState.SUCCESS)
            } catch (t: Exception) {
                // The first part of the pair is the message text; both parts go to updateError for
                // the state.
                val pair = getError(t)
                updateError(assetDetailsState, pair.first, pair.second)
            }
        }
    }

    fun markAuditForAsset(
        auditId: String,
        assetId: String,
        isPossessionDone: Boolean,
        subStateId: String?,
        comments: String?,
        attachmentIds: ArrayList<String>?
    ) {
        if (isNetworkUnAvailableErrorThrown(markAuditState)) {
            return
        }
        // Set directly rather than posted, so this method must be called on the main thread, as
        // LiveData requires for setValue.
        markAuditState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                val inputData = buildMarkAuditJson(assetId, isPossessionDone, subStateId, comments, attachmentIds)
                val response = apiService.markUserFenteTroAsAudited(
                    portalName = portalName,
                    auditId = auditId,
                    inputData = inputData,
                    oAuthToken = oAuthToken
                )
                // Only status code 2000 counts as success; the toast shows the first server
                // message, or null when there are none.
                if (response.responseStatus.statusCode == 2000) {
                    messageEvent.postValue(ToastMessage(response.responseStatus.messages?.getOrNull(0)?.message))
                    markAuditState.postValue(NetworkState.SUCCESS)
                } else {
                    // Other codes set a generic failure string and post no message event.
                    markAuditState.value = NetworkState.failed(getString(R.string.response_failed_error))
                }
            } catch (t: Exception) {
                val pair = getError(t)
                updateError(markAuditState, pair.first, pair.second)
                // A thrown error shows a dialog as well as failing the state, unlike the non-2000
                // case.
                messageEvent.value = DialogMessage(pair.first)
            }
        }
    }

    fun uploadAttachment(auditId: String, imageBody: MultipartBody.Part) {
        if (isNetworkUnAvailableErrorThrown(uploadState)) {
            return
        }
        uploadState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                // The audit id goes into the upload path under the "user_asset_audits" audit
                // type.
                val uploadResponse = apiService.uploadAuditedAssetAttachment(
                    portalName = portalName,
                    auditType = "user_asset_audits",
                    auditId = auditId,
                    file = imageBody,
                    oAuthToken = oAuthToken
                )
                // A new list is built and assigned so observers get a fresh instance; earlier
                // files come first. For example, 2 stored files plus 1 returned gives 3. A null
                // response keeps the old files and still reports SUCCESS.
                val newList = ArrayList<AttachmentUploadResponse.File>()
                attachments.value?.let { newList.addAll(it) }
                uploadResponse?.files?.let { newList.addAll(it) }
                attachments.value = newList
                uploadState.value = NetworkState.SUCCESS
            } catch (t: Exception) {
                val pair = getError(t)
                updateError(uploadState, pair.first, pair.second)
                messageEvent.value = ToastMessage(pair.first)
            }
        }
    }

    /**
     * Each call returns its own LiveData holding one Result. A null path is passed on as an empty
     * string, the check runs on the io scheduler, and the result is set on the main thread.
     */
    fun validateImageFile(cameraImagePath: String?): LiveData<Result<String>> {
        val liveData = MutableLiveData<Result<String>>()
        viewModelScope.launch {
            UploadUtil.createSingle(cameraImagePath.orEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableSingleObserver<String>() {
                    override fun onError(e: Throwable) {
                        liveData.value = Result.failure(e)
                    }

                    override fun onSuccess(cameraImageFilePath: String) {
                        liveData.value = Result.success(cameraImageFilePath)
                    }
                })
        }
        return liveData
    }

    /**
     * Returns the mark_as_audited body. For example, asset "7", possession true, comments "ok" and
     * no attachments give
     * {"mark_as_audited":{"asset":{"id":"7"},"possession_status":true,"comments":"ok"}}, though
     * HashMap may emit the keys in another order.
     */
    private fun buildMarkAuditJson(
        assetId: String,
        isPossessionActive: Boolean,
        possessionStatusId: String?,
        comments: String?,
        attachmentIds: ArrayList<String>?
    ): String {
        val fields = HashMap<String, Any>()
        val asset = mapOf("id" to assetId)
        fields["asset"] = asset
        fields["possession_status"] = isPossessionActive
        // The sub-state is sent only when possession is false.
        if (!isPossessionActive) {
            val possessionStatus = mapOf("id" to possessionStatusId)
            fields["asset_audit_sub_state"] = possessionStatus
        }
        // Empty or null comments and attachment lists are left out of the body rather than sent
        // empty.
        if (!comments.isNullOrEmpty()) {
            fields["comments"] = comments
        }
        if (!attachmentIds.isNullOrEmpty()) {
            // Each id becomes its own object, so ["a","b"] becomes
            // [{"file_id":"a"},{"file_id":"b"}].
            val attachments = attachmentIds.map {
                mapOf("file_id" to it)
            }
            fields["attachments"] = attachments
        }
        val requestObject = mapOf("mark_as_audited" to fields)
        return Gson().toJson(requestObject)
    }

}
