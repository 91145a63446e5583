/*
 * Drives the add-audit screen: it holds the chosen asset, product and audit state, marks a site's
 * audit, uploads audit attachments and checks an image path. Each network method first returns
 * early if the base class's network check says so. Otherwise it sets its state LiveData to
 * RUNNING, gets an OAuth token, calls the API inside viewModelScope, then reports SUCCESS or an
 * error state along with a dialog message. Uploaded files pile up in one list, and toasts and
 * dialogs share one single-shot event stream.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.fentetro.model.AuditStateResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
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

class AddAuditViewModel(application: Application) : BaseViewModel(application) {
    var asset: AssetDetailResponse.Asset? = null
    var productType: AssetProductTypeHierarchyResponse.ProductType? = null
    var product: AssetDetailResponse.Asset.Product? = null
    var selectedObject: SDPObjectFaFr? = null
    var assetState: AssetDetailResponse.Asset.State? = null
    var auditState: AuditStateResponse.State? = null
    var pendingObject: SDPObjectFaFr? = null
    var lastInputData: String? = null
    /**
     * Built on first access and then reused for the life of this view model.
     */
    val apiService: ApiService by lazy {
        FenteTroApiInvoker(this, 0).invoke() as ApiService
    }
    val attachmentStateLive = MutableLiveData<NetworkState>()
    /**
     * Same instance as attachmentStateLive, so observers of either name see the same updates.
     */
    val attachmentState: MutableLiveData<NetworkState> = attachmentStateLive
    val attachments = MutableLiveData<MutableList<AttachmentUploadResponse.File>>()
    val messageEvent = SingleLiveEvent<Any>()
    val markAuditState = MutableLiveData<NetworkState>()

    /**
     * Kotlin's nullable equals gives false when auditState or its internalName is null, so only an
     * exact match counts.
     */
    fun isMissingAssets(): Boolean {
        return auditState?.internalName.equals("missing_assets")
    }

    fun markAuditForAsset(auditId: String, siteId: String, inputData: String) {
        // When the base check reports true, the method returns without setting RUNNING or calling
        // the API.
        if (isNetworkUnAvailableErrorThrown(markAuditState)) return
        markAuditState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                val addAuditResponse = apiService.markSiteConfigAudited(
                    portalName,
                    auditId, siteId, inputData, oAuthToken
                )
                // The toast carries the first message of the response, or null if the list is
                // missing or empty, and it is posted before SUCCESS.
                messageEvent.postValue(ToastMessage(addAuditResponse.responseStatus.messages?.getOrNull(0)?.message))
                markAuditState.postValue(NetworkState.SUCCESS)
            } catch (e: Exception) {
                // error.first is the message used both for the error state and for the dialog.
                val error = getError(e)
                updateError(markAuditState, error.first, error.second)
                messageEvent.value = DialogMessage(error.first)
            }
        }
    }

    fun uploadAttachment(auditId: String, filePart: MultipartBody.Part) {
        if (isNetworkUnAvailableErrorThrown(attachmentStateLive)) return
        attachmentStateLive.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                val uploadAttachmentResponse = apiService
                    .uploadAttachment(portalName, "technician_asset_audits", auditId, filePart, oAuthToken)
                // A fresh list is built so observers get a new instance. With two files held and
                // one returned, the new list holds three in that order. A null files field leaves
                // only the old entries.
                val updatedAttachments = mutableListOf<AttachmentUploadResponse.File>()
                attachments.value?.let({ updatedAttachments.addAll(it) })
                uploadAttachmentResponse.files?.let({ updatedAttachments.addAll(it) })
                attachments.value = updatedAttachments
                attachmentStateLive.value = NetworkState.SUCCESS

            } catch (e: Exception) {
                val error = getError(e)
                updateError(attachmentStateLive, error.first, error.second)
                messageEvent.value = DialogMessage(error.first)
            }
        }
    }

    /**
     * Returns a new LiveData at once, which is filled later on the main thread with the checked
     * path or the failure. A null path is passed on as an empty string.
     */
    fun validateImageFile(imagePath: String?): LiveData<Result<String>> {
        val liveData = MutableLiveData<Result<String>>()
        viewModelScope.launch {
            UploadUtil.createSingle(imagePath.orEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableSingleObserver<String>() {
                    override fun onSuccess(cameraImageFilePath: String) {
                        liveData.value = Result.success(cameraImageFilePath)
                    }

                    override fun onError(e: Throwable) {
                        liveData.value = Result.failure(e)
                    }
                })
        }
        return liveData
    }
}
