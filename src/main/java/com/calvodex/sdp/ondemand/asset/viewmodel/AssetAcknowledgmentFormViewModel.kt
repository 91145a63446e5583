/*
 * Drives an asset acknowledgement screen: it loads an acknowledgement as an editable form or a
 * read-only details view, uploads a signature image, and submits an accept or decline response.
 * Each request has its own NetworkState LiveData that goes to RUNNING and then to SUCCESS or an
 * error, while messageEvent carries one-off toast or dialog messages. A signature upload has to
 * succeed before submitting for its file id to be sent. Loading a form whose status is already
 * received or not_received starts a second load in details mode.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetAcknowledgmentDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import java.time.ZonedDateTime
import java.util.Date

class AssetAcknowledgmentFormViewModel(application: Application) : BaseViewModel(application) {

    val detailsState = MutableLiveData<NetworkState>()
    val submitState = MutableLiveData<NetworkState>()

    val detailsResponse = MutableLiveData<AssetAcknowledgmentDetailsResponse>()
    val messageEvent = SingleLiveEvent<Any>()


    // Whether the details (already acknowledged) view was requested instead of the form
    var isDetailsMode = false
    /**
     * Stays null until an upload returns a file id; while it is null, buildAcknowledgementJson
     * leaves out digital_signature.
     */
    var signatureFileId: String? = null
    val uploadState = MutableLiveData<NetworkState>()
    val signatureBitmap = MutableLiveData<Bitmap>()

    // Date the asset was received, sent as epoch millis
    var receivedDate: Date? = Date(ZonedDateTime.now().toInstant().toEpochMilli())

    private val apiService: ApiService by lazy { ApiService() }


    /**
     * isPrintMode chooses the "_details" endpoint suffix over "_form" and is stored in
     * isDetailsMode, but only after the token call has returned without error.
     */
    fun fetchAcknowledgementDetails(acknowledgmentId: String, isPrintMode: Boolean) {
        // When this check returns true, the method stops before setting RUNNING or launching a
        // request.
        if (isNetworkUnAvailableErrorThrown(detailsState)) return

        detailsState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val token = getOAuthTokenFromIAM()
                isDetailsMode = isPrintMode

                val mode = if (isPrintMode) "_details" else "_form"
                val portal = getPortalName()

                val response = apiService.getAssetAcknowledgmentDetails(portal, acknowledgmentId, mode, token)

                handleDetailsResponse(response)

            } catch (e: Exception) {
                val (message, cause) = getError(e)
                updateError(detailsState, message, cause)
            }
        }
    }

    private fun handleDetailsResponse(response: AssetAcknowledgmentDetailsResponse) {
        // Not acknowledged yet: show the form as it is.
        if (response.acknowledgementForm?.status?.internalName != "received" && response.acknowledgementForm?.status?.internalName != "not_received") {
            detailsResponse.value = response
            detailsState.postValue(NetworkState.SUCCESS)
        } else {
            // Already acknowledged: fetch the details instead
            val acknowledgementId = response.acknowledgementForm?.id
            if (acknowledgementId != null) {
                // This reload replaces the first response. detailsState goes back to RUNNING and
                // only reaches SUCCESS or an error when the details request finishes.
                fetchAcknowledgementDetails(acknowledgementId, true)

                // Show the response message
                val message = response.responseStatus?.messages?.getOrNull(0)?.message
                    ?: getString(R.string.asset_acknowledgement_detail_fetch_success)
                messageEvent.value = ToastMessage(message)
            }else{
                // With no id to reload by, the already-acknowledged response is shown as it is.
                detailsResponse.value = response
                detailsState.postValue(NetworkState.SUCCESS)
            }

        }
    }

    fun submitAcknowledgement(acknowledgmentId: String, comments: String, isAccepted: Boolean) {
        if (isNetworkUnAvailableErrorThrown(submitState)) return

        submitState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val token = getOAuthTokenFromIAM()
                val portal = getPortalName()
                // The payload uses the current receivedDate and signatureFileId, so an upload that
                // finishes later is not included.
                val jsonPayload = buildAcknowledgementJson(comments, isAccepted)
            apiService.submitAcknowledgment(portal, acknowledgmentId, token, jsonPayload)

                submitState.postValue(NetworkState.SUCCESS)
                messageEvent.value = ToastMessage(getString(R.string.asset_acknowledgement_success_message))

            } catch (e: Exception) {
                val (message, cause) = getError(e)
                updateError(submitState, message, cause)
                // Failures are reported twice: once through submitState and once as a dialog.
                messageEvent.value = DialogMessage(message)
            }
        }
    }

    /**
     * Reads from the first acknowledgement asset of the loaded details. String concatenation turns
     * any missing part into "null". For example, attachment "Laptop" with id "12" gives
     * "Laptop_AssetAcknowledgment_12.pdf".
     */
    fun getAcknowledgementFileName(): String {
        val assetAcknowledgementFormResponse = detailsResponse.value
        val acknowledgementAsset= assetAcknowledgementFormResponse?.viewAcknowledgementDetails?.acknowledgementAsset
        val acknowledgementDetails= acknowledgementAsset?.getOrNull(0)
        val attachment= acknowledgementDetails?.acknowledgement?.attachment
        val acknowledgementId= acknowledgementDetails?.acknowledgementId?.displayValue
        return attachment+"_AssetAcknowledgment_"+acknowledgementId+".pdf"
    }

    /**
     * Returns a relative path whose ids query holds the first acknowledgement's id. A missing id
     * yields "_download?ids=null".
     */
    fun getDownloadUrl(): String {
        val assetAcknowledgementFormResponse = detailsResponse.value
        return "_download?ids="+assetAcknowledgementFormResponse?.viewAcknowledgementDetails?.acknowledgementAsset?.getOrNull(0)?.acknowledgement?.id
    }

    fun uploadSignature(file: MultipartBody.Part, signatureBitmap: Bitmap) {
        if (isNetworkUnAvailableErrorThrown(uploadState)) return

        uploadState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                val token = getOAuthTokenFromIAM()
                val portal = getPortalName()
                val response = apiService.uploadAcknowledgementImage(portal, file, token)
                // Only the first returned file is kept. An empty files list overwrites any earlier
                // id with null.
                signatureFileId = response.files.getOrNull(0)?.fileId

                // The bitmap is published only after the upload returns, so the preview always
                // comes with a stored file id.
                this@AssetAcknowledgmentFormViewModel.signatureBitmap.value = signatureBitmap
                uploadState.value = NetworkState.SUCCESS
            } catch (e: Exception) {
                val (message, cause) = getError(e)
                updateError(uploadState, message, cause)
                messageEvent.value = DialogMessage(message)
            }
        }
    }

    /**
     * Example: an accepted acknowledgement from a technician gives status received, mode
     * Technician Portal and a received_on value in epoch millis. A decline gives not_received and
     * no received_on.
     */
    private fun buildAcknowledgementJson(comments: String?, isAccepted: Boolean): String {
        val status = if (isAccepted) "received" else "not_received"

        // Technicians acknowledge from the technician portal, everyone else from the self-service portal
        val isTechnician = PermissionHandler.isTechnicianUser()
        val modeName = if (isTechnician) "Technician Portal" else "Requester Portal(SSP)"

        val formBody = hashMapOf<String, Any?>(
            "status" to mapOf("internal_name" to status),
            "comments" to comments,
            "mode_of_acknowledgement" to mapOf("name" to modeName)
        )

        if (isAccepted) {
            // Send Epoch Millis as Long
            formBody["received_on"] = mapOf("value" to receivedDate?.time)
        }

        signatureFileId?.let {
            formBody["digital_signature"] = it
        }


        return Gson().toJson(formBody)
    }

    // Whether the acknowledgement was already responded to, so its details are shown read-only
    val isAcknowledged: Boolean
        get() = isDetailsMode

    // Set once a signature has been uploaded; the form then shows the preview instead of the hint
    val signaturePath: String?
        get() = signatureFileId

    // Path of the acknowledgement download, appended to the acknowledgements API by the dialog
    val fileId: String
        get() = getDownloadUrl()

    /**
     * Derived on each read from detailsResponse, so it is only meaningful after details have
     * loaded.
     */
    val fileName: String
        get() = getAcknowledgementFileName()

    /**
     * The JvmName is needed because the fileName property getter already compiles to getFileName
     * on the JVM, and the two would clash.
     */
    @JvmName("getFileNameFn")
    fun getFileName(): String = getAcknowledgementFileName()
}
