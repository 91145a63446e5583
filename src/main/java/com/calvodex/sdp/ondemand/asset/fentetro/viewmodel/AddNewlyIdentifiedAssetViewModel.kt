/*
 * Runs the form for adding a newly identified asset to an asset audit. It loads field metadata
 * and, when a user is given, the audit's asset states, then builds one EditAssetDetail row per
 * field in assetDetails. Later it validates the edited rows and posts them, together with any
 * uploaded attachments, to the server. fetchNewAssetForm must fill assetDetails before the
 * retain-user-site helpers, isRetainUserSiteChecked or updateEditAssetDetail have rows to act on.
 * Each network operation has its own NetworkState LiveData that moves from RUNNING to SUCCESS or
 * an error. validateImageFile stands apart and turns an Rx Single into a LiveData result.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AttachmentUploadResponse
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.FenteTroConstants
import com.calvodex.sdp.ondemand.asset.AssetDetailsUtil
import com.calvodex.sdp.ondemand.asset.fentetro.model.NewlyIdentifiedAssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetFieldType
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.MetaInfoCoroutinesRepository
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.UploadUtil
import com.calvodex.sdp.ondemand.utils.getJsonElementOrNull
import com.calvodex.sdp.ondemand.utils.getJsonObjectOrNull
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.calvodex.sdp.ondemand.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MultipartBody
import io.reactivex.observers.DisposableSingleObserver

class AddNewlyIdentifiedAssetViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * Built on first use from the dependency provider and cast to ApiService. If the provider
     * returned another type, that first access would throw ClassCastException.
     */
    val apiService by lazy {
        AddNewlyIdentifiedAssetDependencyProvider(this, 1).invoke() as ApiService
    }

    val title = getString(R.string.res_0x7f1409f5_audit_add_new_asset)

    /**
     * Each writable state below is exposed read-only through its alias getter, so observers cannot
     * push states themselves.
     */
    val newAssetFormState = MutableLiveData<NetworkState>()
    val newAssetFormStateAlias: LiveData<NetworkState>
        get() = newAssetFormState

    val submitState = MutableLiveData<NetworkState>()
    val submitStateAlias: LiveData<NetworkState>
        get() = submitState

    val attachmentUploadState = MutableLiveData<NetworkState>()
    val attachmentUploadStateAlias: LiveData<NetworkState>
        get() = attachmentUploadState

    /**
     * Grows with each successful upload and is read by toJsonPayload, so files uploaded before
     * submit travel with the new asset.
     */
    val attachments = MutableLiveData<List<AttachmentUploadResponse.File>>()
    val assetDetails = MutableLiveData<List<EditAssetDetail>>()
    /**
     * Typed Any because it carries either a ToastMessage or a DialogMessage.
     */
    val messageEvent = SingleLiveEvent<Any>()
    /**
     * Index of a row whose properties were changed in place, so that single item can be redrawn.
     */
    val itemChangedEvent = SingleLiveEvent<Int>()
    /**
     * Index of the row that failed validation; it is posted together with itemChangedEvent by
     * showFieldError.
     */
    val errorPositionEvent = SingleLiveEvent<Int>()

    private val metaInfoRepository by lazy {
        AddNewlyIdentifiedAssetDependencyProvider(this, 0)
            .invoke() as MetaInfoCoroutinesRepository
    }

    fun fetchNewAssetForm(auditId: String, assetName: String, associatedUser: AssetUsersResponse.User?) {
        val state = newAssetFormState
        // Work starts only when isNetworkUnAvailableErrorThrown returns false for this form state.
        if (!isNetworkUnAvailableErrorThrown(state)) {
            state.value = NetworkState.RUNNING
            viewModelScope.launch {
                try {
                    // Inside coroutineScope, a failure in either async child cancels the other and
                    // is rethrown to the catch below.
                    coroutineScope {
                        val oAuthToken = getOAuthTokenFromIAM()

                        // Metadata is requested at once, running alongside the asset-state
                        // request, and is awaited only when the rows are built.
                        val metaInfoDeferred = async { metaInfoRepository.getNewlyIdentifiedAssetMetaInfo() }

                        // Without a user no asset states are fetched. defaultAssetState is then
                        // null, which makes the user, department and used-by rows read-only, and
                        // retain_user_site is read-only as well.
                        if (associatedUser == null) {
                            val auditFields = FenteTroConstants.auditFields
                            // A null metadata result throws NullPointerException here, which the
                            // catch reports through updateError.
                            val metaInfo = metaInfoDeferred.await()!!
                            assetDetails.value = createEditAssetDetails(assetName, auditFields, metaInfo, null, null)
                            newAssetFormState.value = NetworkState.SUCCESS
                            return@coroutineScope
                        }

                        // Asks for asset states whose internal_name is like "In Use". The request
                        // body becomes
                        // {"list_info":{"start_index":1,"search_criteria":{"field":"internal_name","condition":"like","value":"In
                        // Use"}}}.
                        val searchCriteria =
                            mapOf(
                                "field" to "internal_name",
                                "condition" to "like",
                                "value" to "In Use"
                            )

                        val listInfo =
                            mapOf(
                                "start_index" to 1,
                                "search_criteria" to searchCriteria
                            )

                        val input = Gson().toJson(mapOf("list_info" to listInfo))

                        val assetFieldEndPoint = "/technician_asset_audits/${auditId}/newly_identified_asset/asset_state"
                        val assetStateDeferred =
                            async {
                                apiService.getAssetFieldOptionByHref(portalName, assetFieldEndPoint, input, oAuthToken)
                            }

                        // The "asset_state" array from the response is parsed by Gson into a typed
                        // list using the TypeToken below.
                        val listData = assetStateDeferred.await().asJsonObject.get("asset_state")
                        val type = object : TypeToken<List<AssetDetailResponse.Asset.State>>() {}.type

                        val assetStatesList = Gson().fromJson<List<AssetDetailResponse.Asset.State>>(listData, type)

                        val auditFields = FenteTroConstants.auditFields
                        val metaInfo = metaInfoDeferred.await()!!
                        // The first match becomes the preselected state; an empty list gives null,
                        // which takes the same read-only path as having no user.
                        val defaultAssetState = assetStatesList.firstOrNull()
                        assetDetails.value = createEditAssetDetails(assetName, auditFields, metaInfo, associatedUser, defaultAssetState)
                        newAssetFormState.value = NetworkState.SUCCESS
                    }
                } catch (error: Exception) {
                    val errorPair = getError(error)
                    updateError(state, errorPair.first, errorPair.second)
                }
            }
        }
    }

    /**
     * Walks auditFields in order and makes one row per key that has metadata, a name and a display
     * type; other keys are skipped silently. retain_user_site is never built from metadata: it is
     * always added as a separate decision-box row, even when it has no metadata entry. Display
     * text and underlying value come from resolveDisplayValue and resolveDefaultValue.
     */
    private fun createEditAssetDetails(
        assetIdentifierValue: String,
        auditFields: List<String>,
        metaInfo: NewlyIdentifiedAssetMetaInfoResponse.MetaInfo,
        associatedUser: AssetUsersResponse.User?,
        defaultAssetState: AssetDetailResponse.Asset.State?
    ): ArrayList<EditAssetDetail> {
        val editAssets = arrayListOf<EditAssetDetail>()
        for (key in auditFields) {
            val fieldAsJsonObject = metaInfo.fields[key]?.toJsonObject()
            if (fieldAsJsonObject != null && key != "retain_user_site") {
                val name = when (key) {
                    "asset_identifier_field" -> {
                        getString(R.string.asset_identifier_field)
                    }

                    "asset_identifier_value" -> {
                        getString(R.string.asset_identifier_value)
                    }

                    else -> {
                        // Only the two identifier keys use local strings; every other key needs a
                        // display_name, or continue drops the whole key.
                        fieldAsJsonObject.getStringOrNull("display_name") ?: continue
                    }
                }
                // display_type wins over type; with neither, the key is dropped.
                val displayType =
                    fieldAsJsonObject.getStringOrNull("display_type")
                        ?: fieldAsJsonObject.getStringOrNull("type")
                        ?: continue
                val assetFieldType = AssetDetailsUtil.getFieldType(key, displayType)
                val selectedValue = resolveDisplayValue(key, assetIdentifierValue, associatedUser, defaultAssetState)
                val defaultValue = resolveDefaultValue(key, assetIdentifierValue, associatedUser, defaultAssetState)
                // A missing "mandatory" flag counts as optional.
                val mandatory = metaInfo.fields[key]?.toJsonObject()?.getJsonElementOrNull("mandatory")?.asBoolean ?: false
                // max_length arrives as a string. For example, "250" gives 250, while a missing or
                // non-numeric value gives Int.MAX_VALUE, so the length is not capped.
                val maxLength =
                    metaInfo.fields[key]
                        ?.toJsonObject()
                        ?.getJsonObjectOrNull("constraints")
                        ?.getStringOrNull("max_length")
                        ?.toIntOrNull() ?: Int.MAX_VALUE

                // Kotlin's nullable equals returns false for a null internalName, so having no
                // default state counts as neither In Use nor In Repair.
                val isInUseOrRepair =
                    defaultAssetState?.internalName.equals("In Use", ignoreCase = true) ||
                        defaultAssetState?.internalName.equals("In Repair", ignoreCase = true)

                // Assignment fields are locked unless the state is In Use or In Repair; used-by is also locked when a user is given
                val isReadOnly = when (key) {
                    "user" -> !isInUseOrRepair
                    "used_by_asset" -> !isInUseOrRepair || associatedUser != null
                    "department" -> !isInUseOrRepair
                    else -> false
                }

                // isSelectOptionNeeded is true only for lookup, Pick List and Reference Entity
                // display types. product, site, product_type and asset_state are always false,
                // whatever their type.
                editAssets.add(
                    EditAssetDetail(
                        name,
                        selectedValue,
                        defaultValue,
                        assetFieldType,
                        key,
                        isSelectOptionNeeded = when (key) {
                            "product", "site", "product_type", "asset_state" -> false
                            else -> displayType == "lookup" || displayType == "Pick List" || displayType == "Reference Entity"
                        },
                        viewProperties =
                            EditAssetDetail.ViewProperties(
                                maxLength = maxLength,
                                isMandatory = mandatory,
                                isReadOnly = isReadOnly
                            )
                    )
                )
            }

            // Starts as "No" (default false) and stays read-only until a user is associated.
            if (key == "retain_user_site") {
                val name = getString(R.string.retain_user_site)
                val assetFieldType = AssetFieldType.DECISION_BOX
                val selectedValue = resolveDisplayValue(key, assetIdentifierValue, associatedUser, defaultAssetState)
                val defaultValue = resolveDefaultValue(key, assetIdentifierValue, associatedUser, defaultAssetState)

                editAssets.add(
                    EditAssetDetail(
                        name,
                        selectedValue,
                        defaultValue,
                        assetFieldType,
                        key,
                        isSelectOptionNeeded = false,
                        viewProperties =
                            EditAssetDetail.ViewProperties(
                                isReadOnly = associatedUser == null
                            )
                    )
                )
            }
        }

        return editAssets
    }

    /**
     * Text shown in a row. For asset_identifier_field it shows "barcode", the first option that
     * resolveDefaultValue lists. Both name and the identifier value show the scanned assetName.
     */
    private fun resolveDisplayValue(
        key: String,
        assetIdentifierValue: String,
        associatedUser: AssetUsersResponse.User?,
        defaultAssetState: AssetDetailResponse.Asset.State?
    ): String? {
        return when (key) {
            "asset_identifier_field" -> "barcode"
            "asset_identifier_value" -> assetIdentifierValue

            "name" -> assetIdentifierValue
            "site" -> if (associatedUser != null) associatedUser.site?.name else null
            "user" -> if (associatedUser != null) associatedUser.name else null
            "asset_state" ->
                if (defaultAssetState != null) {
                    defaultAssetState.name
                } else {
                    null
                }
            "retain_user_site" -> getString(R.string.no)
            else -> null
        }
    }

    /**
     * resolveDefaultValue gives the underlying value paired with each displayed text. Object keys
     * get the object itself, and unmatched keys, asset_identifier_value among them, get null.
     */
    private companion object {
        fun resolveDefaultValue(
            key: String,
            assetIdentifierValue: String,
            associatedUser: AssetUsersResponse.User?,
            defaultAssetState: AssetDetailResponse.Asset.State?
        ): Any? {
            return when {
                // The option list the identifier-field picker offers; its first entry matches the
                // displayed default "barcode".
                key == "asset_identifier_field" -> listOf("barcode", "asset_tag", "serial_number", "service_tag")
                key == "name" -> assetIdentifierValue
                key == "site" -> if (associatedUser != null) associatedUser.site else null
                key == "user" -> associatedUser
                key == "asset_state" -> defaultAssetState
                key == "retain_user_site" -> false
                else -> null
            }
        }
    }

    /**
     * Forces retain_user_site off (shown as "No", default null) and read-only, then makes site
     * editable. The index of each row it finds is posted so that row is redrawn; a missing row is
     * skipped.
     */
    fun lockRetainUserSite(detailProperties: ArrayList<EditAssetDetail>) {
        val retainUserSiteIndex = detailProperties.indexOfFirst { it.jsonKey == "retain_user_site" }

        if (retainUserSiteIndex != -1) {
            val retainUserSiteAssetDetail = detailProperties[retainUserSiteIndex]
            retainUserSiteAssetDetail.viewProperties.isReadOnly = true
            // With a null default, isRetainUserSiteChecked returns false afterwards, because null
            // does not cast to Boolean.
            retainUserSiteAssetDetail.defaultValue = null
            retainUserSiteAssetDetail.selectedValue = getString(R.string.no)
            itemChangedEvent.value = retainUserSiteIndex
        }

        val siteFieldIndex = detailProperties.indexOfFirst { it.jsonKey == "site" }
        if (siteFieldIndex != -1) {
            val siteAssetDetail = detailProperties[siteFieldIndex]
            siteAssetDetail.viewProperties.isReadOnly = false
            itemChangedEvent.value = siteFieldIndex
        }
    }

    /**
     * Only makes the toggle editable again; its value and the site row are left unchanged.
     */
    fun unlockRetainUserSite(detailProperties: ArrayList<EditAssetDetail>) {
        val retainUserSiteIndex = detailProperties.indexOfFirst { it.jsonKey == "retain_user_site" }

        if (retainUserSiteIndex != -1) {
            val retainUserSiteAssetDetail = detailProperties[retainUserSiteIndex]
            retainUserSiteAssetDetail.viewProperties.isReadOnly = false
            itemChangedEvent.value = retainUserSiteIndex
        }
    }

    fun isRetainUserSiteChecked(): Boolean {
        // The local name shadows the property; an unpublished list counts as unchecked.
        val assetDetails = assetDetails.value ?: return false
        val retainUserSiteDetail = assetDetails.firstOrNull { it.jsonKey == "retain_user_site" }
        // True only when the row's default is the Boolean true; a missing row or any non-Boolean
        // default gives false.
        return retainUserSiteDetail?.defaultValue as? Boolean ?: false
    }

    /**
     * Puts [detail] at [position] of [details], a copy of the form list, and publishes the copy so
     * the form is redrawn from a new list. A position outside the list changes nothing.
     */
    fun updateEditAssetDetail(details: ArrayList<EditAssetDetail>, position: Int, detail: EditAssetDetail) {
        if (position !in details.indices) return
        details[position] = detail
        assetDetails.value = details
    }

    /**
     * Checks rows in order and stops at the first failure: it marks that row, posts its index and
     * returns without any request. Read-only rows are never checked. User and department satisfy
     * each other: a mandatory user with no id passes if department has an id. used_by_asset passes
     * when either user or department has an id. Any other mandatory row fails when its
     * selectedValue is null.
     */
    fun validateAndSubmit(auditId: String, editAssetDetailProperties: List<EditAssetDetail>) {
        for ((index, assetDetail) in editAssetDetailProperties.withIndex()) {
            if (assetDetail.viewProperties.isReadOnly) continue
            when (assetDetail.jsonKey) {
                "product" -> {
                    if (assetDetail.defaultValue == null) {
                        showFieldError(assetDetail, getString(R.string.field_is_mandatory), index)
                        return
                    }
                }
                "user" -> {
                    // A row counts as empty when its default is not an SDPObjectFaFr or its id is
                    // null.
                    val isUserEmpty = (assetDetail.defaultValue as? SDPObjectFaFr)?.id == null
                    if (assetDetail.viewProperties.isMandatory && isUserEmpty) {
                        val deptField = editAssetDetailProperties.find { it.jsonKey == "department" }
                        val isDeptEmpty = (deptField?.defaultValue as? SDPObjectFaFr)?.id == null
                        if (isDeptEmpty) {
                            showFieldError(assetDetail, getString(R.string.file_size_exceeded), index)
                            return
                        }
                    }
                }
                "department" -> {
                    val isDeptEmpty = (assetDetail.defaultValue as? SDPObjectFaFr)?.id == null
                    if (assetDetail.viewProperties.isMandatory && isDeptEmpty) {
                        val userField = editAssetDetailProperties.find { it.jsonKey == "user" }
                        val isUserEmpty = (userField?.defaultValue as? SDPObjectFaFr)?.id == null
                        if (isUserEmpty) {
                            showFieldError(assetDetail, getString(R.string.file_size_exceeded), index)
                            return
                        }
                    }
                }
                "used_by_asset" -> {
                    val isUsedByEmpty = (assetDetail.defaultValue as? SDPObjectFaFr)?.id == null
                    if (assetDetail.viewProperties.isMandatory && isUsedByEmpty) {
                        val userField = editAssetDetailProperties.find { it.jsonKey == "user" }
                        val deptField = editAssetDetailProperties.find { it.jsonKey == "department" }
                        val isUserEmpty = (userField?.defaultValue as? SDPObjectFaFr)?.id == null
                        val isDeptEmpty = (deptField?.defaultValue as? SDPObjectFaFr)?.id == null
                        if (isUserEmpty && isDeptEmpty) {
                            showFieldError(assetDetail, getString(R.string.file_size_exceeded), index)
                            return
                        }
                    }
                }
                else -> {
                    // Unlike the rows above, generic rows are judged by their displayed
                    // selectedValue, not by their default object.
                    if (assetDetail.viewProperties.isMandatory && assetDetail.selectedValue == null) {
                        showFieldError(assetDetail, getString(R.string.file_size_exceeded), index)
                        return
                    }
                }
            }
        }

        val state = submitState
        if (!isNetworkUnAvailableErrorThrown(state)) {
            state.value = NetworkState.RUNNING
            viewModelScope.launch {
                try {
                    val oAuthToken = getOAuthTokenFromIAM()
                    // Built from the rows passed in, not from assetDetails, so the caller's
                    // current list is what is sent.
                    val input = editAssetDetailProperties.toJsonPayload()
                    val apiResponse =
                        apiService.addNewlyIdentifiedAsset(portalName, auditId, input, oAuthToken)

                    // The success toast needs status code 2000, but SUCCESS is set whenever no
                    // exception is thrown.
                    apiResponse?.takeIf { it.responseStatus.statusCode == 2000 }?.let {
                        messageEvent.postValue(ToastMessage(getString(R.string.asset_added_successfully)))
                    }

                    submitState.value = NetworkState.SUCCESS
                } catch (error: Exception) {
                    val errorPair = getError(error)
                    val errorMessage = errorPair.first
                    val isAuthException = errorPair.second
                    state.value = NetworkState.failed(error.message)
                    updateError(state, errorMessage, isAuthException)
                    // Besides updating the state, the error text is also shown as a dialog.
                    messageEvent.value = DialogMessage(errorMessage)
                }
            }
        }
    }

    /**
     * Writes the message onto the row object in place. The same index then goes to both events:
     * one redraws the row, and the other serves observers that act on the failing position.
     */
    private fun showFieldError(detail: EditAssetDetail, errorMsg: String, index: Int) {
        detail.viewProperties.errorMessage = errorMsg
        itemChangedEvent.value = index
        errorPositionEvent.value = index
    }

    /**
     * Builds {"newly_identified_asset":{...}}. Rows with a null selectedValue and the
     * retain_user_site row are left out. Pick-list rows send {"id": id} taken from whichever of
     * the three object types their default holds; an unknown type gives a null value. Other rows
     * send their text. For example, a site row holding an SDPSiteObject with id 12 gives
     * "site":{"id":12}, and a name row gives "name":"LAP-01".
     */
    private fun List<EditAssetDetail>.toJsonPayload(): String {
        val fieldsMap = hashMapOf<String, Any?>()

        for (detail in this) {
            if (detail.selectedValue == null || detail.jsonKey == "retain_user_site") {
                continue
            }

            if (detail.fieldType == AssetFieldType.PICK_LIST) {
                val idToSend =
                    when (val obj = detail.defaultValue) {
                        is SDPObject -> obj.id
                        is SDPSiteObject -> obj.id
                        is SDPObjectFaFr -> obj.id
                        else -> null
                    }
                fieldsMap[detail.jsonKey] = idToSend?.let { mapOf("id" to it) }
            } else {
                fieldsMap[detail.jsonKey] = detail.selectedValue
            }
        }

        // Attachments are added only when the list is non-empty, as [{"file_id":...}, ...] in
        // upload order.
        attachments.value?.takeIf { it.isNotEmpty() }?.let { fileList ->
            val attachmentIds = fileList.map { it.fileId }
            val attachmentArray = attachmentIds.map { mapOf("file_id" to it) }
            fieldsMap["attachments"] = attachmentArray
        }

        val requestFrame = mapOf("newly_identified_asset" to fieldsMap)
        return Gson().toJson(requestFrame)
    }

    /**
     * Uploads one file against the audit and appends the returned files to those already held, so
     * earlier uploads are kept. A response with null files republishes the old list unchanged.
     */
    fun uploadAttachment(auditId: String, filePart: MultipartBody.Part) {
        val state = attachmentUploadState
        if (!isNetworkUnAvailableErrorThrown(state)) {
            state.value = NetworkState.RUNNING
            viewModelScope.launch {
                try {
                    val oAuthToken = getOAuthTokenFromIAM()
                    val response = apiService.uploadAttachment(portalName, "technician_asset_audits", auditId, filePart, oAuthToken)
                    val latestFiles = mutableListOf<AttachmentUploadResponse.File>()

                    attachments.value?.let {
                        latestFiles.addAll(it)
                    }

                    response.files?.let {
                        latestFiles.addAll(it)
                    }

                    attachments.value = latestFiles

                    attachmentUploadState.value = NetworkState.SUCCESS
                } catch (error: Exception) {
                    val errorPair = getError(error)
                    updateError(state, errorPair.first, errorPair.second)
                    messageEvent.value = DialogMessage(errorPair.first)
                }
            }
        }
    }

    /**
     * Returns a new LiveData for each call, holding the Single's result path or its error. The
     * work runs on the io scheduler and is delivered on the main thread.
     */
    fun validateImageFile(cameraImageFilePath: String): LiveData<Result<String>> {
        val compressionResult = MutableLiveData<Result<String>>()
        viewModelScope.launch {
            val disposable = UploadUtil.createSingle(cameraImageFilePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : DisposableSingleObserver<String>() {
                        override fun onSuccess(cameraImageFilePath: String) {
                            compressionResult.value = Result.success(cameraImageFilePath)
                        }

                        override fun onError(e: Throwable) {
                            compressionResult.value = Result.failure(e)
                        }
                    }
                )
            // Suspends with no resume, keeping the coroutine alive so that cancelling
            // viewModelScope disposes the Rx subscription.
            suspendCancellableCoroutine<Unit> { it.invokeOnCancellation { disposable.dispose() } }
        }
        return compressionResult
    }
}
