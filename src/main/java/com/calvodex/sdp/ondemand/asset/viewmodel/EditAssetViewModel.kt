/*
 * Backs the add-asset and edit-asset screens: it loads the form, keeps each field as an
 * EditAssetDetail row, reacts to picks by adjusting related rows, validates the rows and hands
 * them to the add or update calls. The loaded asset, the module meta info and the allowed
 * transitions in editAssetDetailsDraft are shared state that the field rules read, so they must be
 * loaded before picks are handled. Single-row changes are announced through itemChangedEvent with
 * the row's index, and a failing field's index goes to errorEvent. Network work runs in
 * viewModelScope and reports through addAssetForm, addAssetState, updateAssetEvent or
 * messageEvent. editMode selects between the edit-form and add-form rules when a state is picked.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetConstants
import com.calvodex.sdp.ondemand.asset.AssetDetailsUtil
import com.calvodex.sdp.ondemand.asset.buildMappingFieldsQueryJson
import com.calvodex.sdp.ondemand.asset.model.AssetDepartmentsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetFieldType
import com.calvodex.sdp.ondemand.asset.model.AssetMappingFieldsListResponse
import com.calvodex.sdp.ondemand.asset.model.AssetMetaInfoResponse
import com.calvodex.sdp.ondemand.asset.model.AssetTransitionResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUdfFieldOption
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.getJsonElement
import com.calvodex.sdp.ondemand.utils.getJsonObject
import com.calvodex.sdp.ondemand.utils.getString
import com.calvodex.sdp.ondemand.utils.orDefault
import com.zoho.apptics.crash.AppticsNonFatals
import java.lang.reflect.Type
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the form state for both adding and editing assets; most methods take the row list as a
 * parameter and mutate it in place, announcing changed positions rather than replacing the list.
 */
class EditAssetViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first use, so a view model that never makes a network call never builds it.
     */
    val apiService: ApiService by lazy { ApiService() }
    // Allowed state transitions of the asset
    val editAssetDetailsDraft = ArrayList<AssetTransitionResponse.Transitions>()
    // Scanned barcodes waiting to be added as assets
    val pendingDetails = ArrayList<ScannedBarcodeModel.ScannedBarcode>()
    /**
     * The asset being edited, compared against picked values by updateFieldStates; while it is
     * null, isLifecycleOrWorkflowAssociated returns false and the comparisons are made against
     * null.
     */
    var asset: AssetDetailResponse.Asset? = null
    /**
     * Placeholder text used by buildFormFields for stage-mandatory UDF rows whose default value is
     * missing or unreadable.
     */
    val emptyLabel = getString(R.string.asset_option_empty_label)
    val loading = MutableLiveData<Boolean>()
    /**
     * The form's rows; onItemPicked reassigns it after every state pick so observers redraw the
     * whole list, and the edit-mode state branch walks this list to reset mandatory flags.
     */
    val editAssetDetails = MutableLiveData<List<EditAssetDetail>>()
    val formDetails = MutableLiveData<List<ScannedBarcodeModel>>()
    /**
     * Status of loading the form: RUNNING in getAddAssetForm, an error with the exception's
     * message on failure; getEditAssetForm also uses it for its connectivity check.
     */
    val addAssetForm = MutableLiveData<NetworkState>()
    /**
     * Single-shot result of an update; this file sets it to failed when the update call throws.
     */
    val updateAssetEvent = SingleLiveEvent<NetworkState>()
    val navigationEvent = SingleLiveEvent<Any>()
    val addAssetState = MutableLiveData<NetworkState>()
    /**
     * Carries the index of one row that changed; set with value on the main thread here, and with
     * postValue inside buildFormFields.
     */
    val itemChangedEvent = SingleLiveEvent<Int>()
    /**
     * Carries the index of the row whose error was just set by showFieldError.
     */
    val errorEvent = SingleLiveEvent<Any>()
    /**
     * Text shown when the transitions for a new product type cannot be fetched or there is no
     * network.
     */
    val messageEvent = SingleLiveEvent<String>()
    /**
     * Set by getAddAssetForm; the add-mode state branches of onItemPicked dereference it with !!,
     * so a state pick before it is loaded throws.
     */
    var metaInfo: AssetMetaInfoResponse.MetaInfo? = null
    /**
     * When true, a state pick adjusts mandatory flags and read-only states in place; when false,
     * the add-form rules rebuild or insert rows.
     */
    var editMode = false
    var selectedKey: String? = null
    var flag = false
    /** One-shot: the form list is scrolled back to the top once when this is set. */
    var scrollToPosition = false

    /**
     * Stops early when the connectivity check reports an error, marks the form RUNNING, then
     * fetches the assets module meta info first so metaInfo is set before the rest of the form is
     * fetched.
     */
    fun getAddAssetForm() {
        if (isNetworkUnAvailableErrorThrown(addAssetForm)) return
        addAssetForm.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                metaInfo = apiService.getModuleMetaInfo(portalName, "assets", getOAuthTokenFromIAM()).metaInfo //No I18N
                // Drops transitions from any earlier load so a later state pick cannot match a
                // stale transition.
                editAssetDetailsDraft.clear()
                // The customer key, the scanned barcodes' rows and the mapping fields' form (LOADED once posted).
                fetchAddAssetFormInBackground()
            } catch (e: Exception) {
                // Any exception from the meta info call or the rest of the loading lands here;
                // e.message may be null.
                addAssetForm.value = NetworkState.error(e.message)
            }
        }
    }

    /**
     * Loads the edit form of an existing asset: the asset parsed from its JSON, then its templates,
     * meta info and allowed transitions (loadEditAssetForm). Status is reported through addAssetForm.
     */
    fun getEditAssetForm(assetDetailsJson: String) {
        // The connectivity check reports through addAssetForm, so the edit form shares the add
        // form's status stream.
        if (isNetworkUnAvailableErrorThrown(addAssetForm)) return
        viewModelScope.launch {
            loadEditAssetForm(this@EditAssetViewModel, assetDetailsJson)
        }
    }

    /**
     * Prefers the form's product_type row; only when no such row exists does it fall back to the
     * loaded asset's product type, and a row holding null or another type yields null instead of
     * falling back.
     */
    fun getSelectedProductType(): SDPObjectFaFr? {
        val productTypeDetail = editAssetDetails.value?.find { it.jsonKey == "product_type" }
        return if (productTypeDetail == null) {
            asset?.productType
        } else {
            productTypeDetail.defaultValue as? SDPObjectFaFr
        }
    }

    /**
     * Recomputes the read-only flags of the state and ownership fields from the values currently
     * picked in assetProperties and the loaded asset: it first gathers the names to lock in a set,
     * then applies the set to each listed row. When isCalledExternally is true every found row
     * also emits itemChangedEvent, so the screen redraws them after a pick.
     */
    fun updateFieldStates(assetProperties: ArrayList<EditAssetDetail>, isCalledExternally: Boolean) {
        val readOnlyFields = HashSet<String>()

        // Values come from each row's defaultValue, the picked object, not the display text; a
        // missing row or a value of another type casts to null.
        val selectedStateObject = assetProperties.find {
            it.jsonKey == "state"
        }?.defaultValue as? AssetDetailResponse.Asset.State
        val selectedUsedByAssetObject = assetProperties.find {
            it.jsonKey == "used_by_asset"
        }?.defaultValue as? SDPObjectFaFr
        val selectedUserObject = assetProperties.find {
            it.jsonKey == "user"
        }?.defaultValue as? SDPObjectFaFr
        val selectedDepartmentObject = assetProperties.find {
            it.jsonKey == "department"
        }?.defaultValue as? SDPObjectFaFr
        // A missing retain_user_site row or a non-Boolean value reads as false.
        val retainUserSiteObject = assetProperties.find {
            it.jsonKey == "retain_user_site"
        }?.defaultValue as? Boolean ?: false

        // A loaned asset locks user, department and used_by_asset; state is locked as well only
        // when no lifecycle or workflow drives it.
        if (asset?.isLoaned == true) {
            if (!isLifecycleOrWorkflowAssociated()) readOnlyFields += "state"
            readOnlyFields += "user"
            readOnlyFields += "department"
            readOnlyFields += "used_by_asset"
        }

        // "In Use" locks nothing here; "Disposed" and "Expired" always lock the three ownership
        // fields; any other state, including no state row at all, locks them only when there is no
        // lifecycle or workflow.
        when (selectedStateObject?.internalName) {
            "In Use" -> {

            }

            "Disposed",
            "Expired" -> {
                readOnlyFields += "used_by_asset"
                readOnlyFields += "user"
                readOnlyFields += "department"
            }

            else -> {
                if (!isLifecycleOrWorkflowAssociated()) {
                    readOnlyFields += "used_by_asset"
                    readOnlyFields += "user"
                    readOnlyFields += "department"
                }
            }
        }
        // Ownership counts as set when any of used-by asset, user or department has an id.
        val isUserOrDeprtmntSet = (selectedUsedByAssetObject?.id != null ||
                selectedUserObject?.id != null || selectedDepartmentObject?.id != null)
        val isUserOrDepartmentReadOnly = readOnlyFields.any {it == "used_by_asset" || it == "user" || it == "department"}
        // retain_user_site is locked only when no owner is picked and at least one ownership field
        // is locked; for example "Disposed" with nothing picked locks all three, so
        // retain_user_site is locked too.
        if (!isUserOrDeprtmntSet && isUserOrDepartmentReadOnly) {
            readOnlyFields += "retain_user_site"
        } else {
            readOnlyFields -= "retain_user_site"
        }

        // The comments stay locked while state and all three owners still match the loaded asset's
        // ids; with asset null, only a form where none of the four has a picked id matches.
        if (
            (selectedUsedByAssetObject?.id == asset?.usedByAsset?.id) &&
            (selectedUserObject?.id == asset?.user?.id) &&
            (selectedDepartmentObject?.id == asset?.department?.id) &&
            (selectedStateObject?.id == asset?.state?.id)
        ) {
            readOnlyFields += "state_history_comments"
        }
        // When retain user site is ticked and still editable, the site cannot be changed by hand.
        if (retainUserSiteObject && !readOnlyFields.contains("retain_user_site")) {
            readOnlyFields += "site"
        }

        // A picked used-by asset supplies user and department, so both are locked even in "In
        // Use"; this comes after the retain_user_site decision, which therefore did not see these
        // additions.
        if (selectedUsedByAssetObject?.id != null) {
            readOnlyFields += "user"
            readOnlyFields += "department"
        }
        val fieldsToCheck = listOf(
            "state",
            "used_by_asset",
            "user",
            "department",
            "site",
            "retain_user_site",
            "state_history_comments"

        )
        // Rows absent from the list are skipped; the index found here is the row's position that
        // itemChangedEvent reports.
        fieldsToCheck.forEach { fieldName ->
            val index = assetProperties.indexOfFirst { it.jsonKey == fieldName }
            if (index > -1) {
                val fieldDetail = assetProperties[index]
                val isReadOnly = fieldName in readOnlyFields
                fieldDetail.viewProperties.isReadOnly = isReadOnly

                // Locking the comments also resets their text to the asset's stored comments,
                // discarding anything typed; on the add form that value is null.
                if (fieldName == "state_history_comments" && isReadOnly) {
                    fieldDetail.selectedValue = asset?.stateHistoryComments
                    fieldDetail.defaultValue = asset?.stateHistoryComments
                }
                if (isCalledExternally) itemChangedEvent.value = index
            }
        }
    }

    /**
     * maxLength is read from the field's constraints.max_length, so "250" gives 250 while a
     * missing or non-numeric value falls back to Int.MAX_VALUE. User and department are mandatory
     * only without a lifecycle or workflow, site always, and any other field follows the meta
     * info's mandatory flag.
     */
    fun buildViewProperties(udfId: String, metaInfo: AssetMetaInfoResponse.MetaInfo): EditAssetDetail.ViewProperties {
        val fieldOptionMetaInfo = AssetDetailsUtil.getFieldMetaInfo(udfId, metaInfo)
        val maxLength = fieldOptionMetaInfo?.getJsonObject("constraints")?.getString("max_length")?.toIntOrNull()
        val isReadOnly = isReadOnlyField(fieldOptionMetaInfo, udfId)
        val isMandatory = when (udfId) {
            "user" -> {
                !isLifecycleOrWorkflowAssociated()
            }
            "department" -> {
                !isLifecycleOrWorkflowAssociated()
            }
            "site" -> true
            else -> {
                // A missing field or missing mandatory flag compares unequal to true, so the field
                // is optional.
                metaInfo.fields[udfId]?.getJsonElement("mandatory")?.asBoolean == true
            }
        }

        return EditAssetDetail.ViewProperties(
            maxLength = maxLength ?: Int.MAX_VALUE,
            errorMessage = null,
            isMandatory = isMandatory,
            isReadOnly = isReadOnly
        )
    }

    /**
     * Returns false whenever asset is null, which is the case on the add form until an asset is
     * set.
     */
    private fun isLifecycleOrWorkflowAssociated(): Boolean {
        return asset?.lifecycle?.id != null || asset?.workflow?.id != null
    }

    /**
     * The listed keys are always read-only whatever the meta info says; for the rest a missing
     * read_only element stringifies to "null", which toBoolean reads as false, and only the text
     * "true" (any case) gives true.
     */
    fun isReadOnlyField(fieldOptionMetaInfo: JsonObject?, fieldKey: String): Boolean {
        return when (fieldKey) {
            "product.part_no", "loan.due_by_time", "last_audit", "last_updated_time", "recent_scan_source",
            "last_success_audit", "last_success_audit.time", "installed_vms", "region", "loan.loan_id",
            "is_loaned", "discovered_serial_number", "loan.start_time", "computer_system.ram_slots_count",
            "computer_system.model", "product.manufacturer", "is_loanable", "last_audit.status",
            "last_updated_by", "created_by", "current_cost", "last_logged_user", "purchase_order",
            "created_time" -> true
            else -> fieldOptionMetaInfo?.getJsonElement("read_only").toString().toBoolean()
        }
    }

    /**
     * Product, site, state and product_type never count as lookups here, even if their type says
     * so; other fields count when their type is lookup, Pick List or Reference Entity, and a null
     * type gives false.
     */
    fun isLookupFieldType(fieldKey: String, fieldType: String?): Boolean {
        return when (fieldKey) {
            "product", "site", "state", "product_type" -> false
            else -> fieldType == "lookup" || fieldType == "Pick List" || fieldType == "Reference Entity"
        }
    }

    // Keeps only the base fields and marks product type, product and site as mandatory
    fun updateMandatoryFlags(assetProperties: ArrayList<EditAssetDetail>) {
        // retainAll removes every other row from the caller's list in place, UDF rows included;
        // onItemPicked calls this just before buildFormFields adds the rows the new stage
        // requires.
        val retainedKeys = setOf(
            "product_type", "location", "state_history_comments", "site", "space", "product",
            "scanned_barcodes", "barcode_mapping_field"
        )
        assetProperties.retainAll { it.jsonKey in retainedKeys }
        // Every remaining row's flag is overwritten, so location, comments, space and the barcode
        // rows become optional until buildFormFields marks them again.
        for (detail in assetProperties) {
            detail.viewProperties.isMandatory =
                detail.jsonKey == "product_type" || detail.jsonKey == "product" || detail.jsonKey == "site"
        }
    }

    /**
     * Clears, in the caller's list, every row that directly or transitively depends on the picked
     * field, setting both the picked object and its display text to null and announcing each
     * cleared index; onItemPicked calls it after every pick.
     */
    fun clearDependentFields(
        selectedEditAssetDetail: EditAssetDetail,
        editAssetDetailsList: ArrayList<EditAssetDetail>
    ) {
        for (depFieldKey in collectDependentFields(selectedEditAssetDetail.jsonKey)) {
            val depIndex = editAssetDetailsList.indexOfFirst { it.jsonKey == depFieldKey }
            if (depIndex > -1) {
                val depField = editAssetDetailsList[depIndex]
                depField.defaultValue = null
                depField.selectedValue = null
                itemChangedEvent.value = depIndex
            }
        }
    }


    /**
     * Searches metaInfo's UDF definitions for fields whose dependsOn lists this field, then
     * recurses into each one found. A UDF name such as "udf_pick1" is matched as
     * "udf_fields.udf_pick1", while a base name like "site" is matched as is; if "udf_pick2"
     * depends on it and "udf_pick3" on "udf_pick2", both are returned. The HashSet keeps a field
     * reached by two paths only once, and a null metaInfo gives an empty list.
     */
    private fun collectDependentFields(udfFieldName: String): List<String> {
        val result = HashSet<String>()

        val directDependents = metaInfo?.udfFields?.keys?.filter { udfId ->
            val dependsOn = metaInfo?.udfFields?.get(udfId)?.dependsOn.orEmpty()
            dependsOn.contains(if (udfFieldName.startsWith("udf_")) "udf_fields.${udfFieldName}" else udfFieldName)
        } ?: emptySet()

        result += directDependents
        for (dep in directDependents) {
            result += collectDependentFields(dep)
        }

        return result.toList()
    }

    /**
     * Validation runs before the connectivity check, so field errors show even offline; a failed
     * check leaves the state untouched.
     */
    fun addAsset(addAssetProperties: List<EditAssetDetail>) {
        if (!validateFields(addAssetProperties)) return
        if (isNetworkUnAvailableErrorThrown(addAssetState)) return

        addAssetState.value = NetworkState.RUNNING
        viewModelScope.launch {
            try {
                addAssetInBackground(addAssetProperties)
            } catch (e: Exception) {
                // Any exception from the add call becomes an error state carrying its message.
                addAssetState.value = NetworkState.error(e.message)
            }
        }
    }

    /**
     * Removes a scanned barcode from pendingDetails and returns the rows to show: up to five
     * barcodes are all shown; above five, the expanded list ends with "show less" and the collapsed
     * one shows the first four and "view more".
     */
    fun removeScannedBarcodeItem(
        isBarcodeViewExpanded: Boolean,
        scannedBarcode: ScannedBarcodeModel.ScannedBarcode
    ): List<ScannedBarcodeModel> {
        // Removal uses equals; an item not in the list removes nothing, but the rows are still
        // rebuilt.
        pendingDetails.remove(scannedBarcode)
        return arrayListOf<ScannedBarcodeModel>().apply {
            if (pendingDetails.size > 5) {
                if (isBarcodeViewExpanded) {
                    addAll(pendingDetails)
                    add(ScannedBarcodeModel.ShowLessOptionModel)
                } else {
                    // This branch runs only with six or more items, so the first four always
                    // exist; seven items collapsed give four barcodes plus "view more", while
                    // exactly five give all five with no option row.
                    addAll(pendingDetails.subList(0, 4))
                    add(ScannedBarcodeModel.ViewMoreOptionModel)
                }
            } else {
                addAll(pendingDetails)
            }
        }
    }

    /**
     * Appends the base add-form rows in display order: product type, product, location, barcode
     * mapping, state history comments and site, with product type and product mandatory.
     */
    fun populateDefaultDetails(
        properties: ArrayList<EditAssetDetail>,
        barcodeMappingFields: List<AssetMappingFieldsListResponse.BarcodeMappingField>
    ) {
        properties.add(
            EditAssetDetail(
                jsonKey = "product_type",
                title = getString(R.string.ast_product_type_capital_str),
                selectedValue = null,
                defaultValue = null,
                fieldType = AssetFieldType.PICK_LIST,
                isSelectOptionNeeded = false,
                viewProperties = EditAssetDetail.ViewProperties(isMandatory = true)
            )
        )
        properties.add(
            EditAssetDetail(
                jsonKey = "product",
                title = getString(R.string.ast_product_menu_str),
                selectedValue = null,
                defaultValue = null,
                fieldType = AssetFieldType.PICK_LIST,
                isSelectOptionNeeded = false,
                viewProperties = EditAssetDetail.ViewProperties(isMandatory = true)
            )
        )
        properties.add(
            EditAssetDetail(
                jsonKey = "location",
                title = getString(R.string.ast_dtl_fld_location),
                selectedValue = null,
                defaultValue = null,
                fieldType = AssetFieldType.TEXT_SINGLE_LINE,
                isSelectOptionNeeded = false
            )
        )
        // This row keeps the list of mapping fields in defaultValue and the chosen mapping's id in
        // selectedValue, which buildFormFields and onItemPicked read back.
        properties.add(
            EditAssetDetail(
                jsonKey = "barcode_mapping_field",
                title = getString(R.string.asset_sdest_as_asset_tag),
                selectedValue = null,
                defaultValue = barcodeMappingFields,
                fieldType = AssetFieldType.MAPPING_FIELD,
                isSelectOptionNeeded = false
            )
        )

        properties.add(
            EditAssetDetail(
                jsonKey = "state_history_comments",
                title = getString(R.string.ast_state_history_comments),
                selectedValue = null,
                defaultValue = null,
                fieldType = AssetFieldType.TEXT_MULTI_LINE,
                isSelectOptionNeeded = false
            )
        )

        // The site row starts with the default site's name, or the "choose" text when there is
        // none; resolveDefaultSite is called twice, so the shown name and the stored object come
        // from separate calls.
        properties.add(
            EditAssetDetail(
                jsonKey = "site",
                title = getString(R.string.update_asset_sites),
                selectedValue = resolveDefaultSite()?.name ?: getString(
                    R.string.ast_site_choose_default
                ),
                defaultValue = resolveDefaultSite(),
                fieldType = AssetFieldType.PICK_LIST,
                isSelectOptionNeeded = false
            )
        )
    }

    /**
     * In MSP mode the current customer's default site is used; otherwise the default site from the
     * general settings permissions, with a null name turned into an empty string. Returns null
     * when neither source has one.
     */
    private fun resolveDefaultSite(): SDPSiteObject? {
        return when {
            MspUtils.isMspAccessible() -> {
                appDelegate.getCustomer()?.defaultSite?.let {
                    SDPSiteObject(it.id, it.name, null, null)
                }
            }

            else -> {
                val site = appDelegate.permissions?.generalSettings?.defaultSite
                site?.let {
                    SDPSiteObject(site.id, site.name ?: "", null, null)
                }

            }
        }
    }

    /**
     * Appends a mandatory state row for the picked stage, then makes each field that the stage
     * lists mandatory: rows already present are flagged and their index posted, and missing ones
     * are created from metaInfo. UDF entries arrive prefixed with "udf_fields." and are matched
     * against rows by the stripped key.
     */
    fun buildFormFields(
        fields: ArrayList<EditAssetDetail>,
        state: AssetDetailResponse.Asset.State,
        stateChangeMandatoryFields: List<String>,
        metaInfo: AssetMetaInfoResponse.MetaInfo
    ) {
        // The positional arguments are title, display text, picked object and field type; the row
        // is appended at the end, after the base rows kept by updateMandatoryFlags.
        fields.add(
            EditAssetDetail(
                getString(R.string.ast_dtl_fld_state),
                state.name,
                state,
                AssetFieldType.PICK_LIST,
                jsonKey = "state",
                isSelectOptionNeeded = false,
                viewProperties = EditAssetDetail.ViewProperties(isMandatory = true)
            )
        )
        stateChangeMandatoryFields.forEach { field ->
            if (field.startsWith("udf_fields.")) {
                val key = field.removePrefix("udf_fields.")
                // Only UDF rows are matched, so a base field with the same key is not mistaken for
                // it.
                val fieldDetail =
                    fields.indexOfFirst { it.isUdf && it.jsonKey == key }
                if (fieldDetail == -1) {
                    val udfProperty = metaInfo.udfFields[key]
                    var ad: EditAssetDetail? = null
                    udfProperty?.let {
                        // The UDF's default value is re-serialized through Gson into a JsonElement
                        // so the branches below can read it one way; a failure is recorded as a
                        // non-fatal and leaves it null.
                        val defaultValue = udfProperty.defaultValue?.let {
                            try {
                                JsonParser.parseString(Gson().toJson(it))
                            } catch (e: Exception) {
                                AppticsNonFatals.recordNonFatalException(e)
                                null
                            }
                        }
                        var displayType = AssetDetailsUtil.getFieldType(key, it.displayType)
                        // Decision boxes take their label from the description instead of the
                        // display name.
                        val label = if (displayType == AssetFieldType.DECISION_BOX) {
                            it.description
                        } else {
                            it.displayName
                        }
                        // Auto-number UDFs get no row: leaving the let keeps ad null, so nothing
                        // is added.
                        if (displayType == AssetFieldType.AUTO_NUMBER) return@let
                        // Each branch yields a pair of display text and stored value for the new
                        // row.
                        val (data, value) = when (displayType) {
                            AssetFieldType.TEXT_SINGLE_LINE, AssetFieldType.TEXT_MULTI_LINE,
                            AssetFieldType.NUMBER_INT, AssetFieldType.URL,
                            AssetFieldType.EMAIL, AssetFieldType.PERCENTAGE,
                            AssetFieldType.CURRENCY, AssetFieldType.AUTO_NUMBER,
                            AssetFieldType.NUMBER_DECIMAL -> {
                                // asString throws for JSON objects and arrays, which then show as
                                // an empty string.
                                val text = defaultValue?.let {
                                    try {
                                        it.asString
                                    } catch (_: Exception) {
                                        ""
                                    }
                                } ?: ""
                                Pair<String?, Any?>(text, text)
                            }

                            AssetFieldType.PICK_LIST, AssetFieldType.RADIO_BUTTON -> {
                                val text = defaultValue?.let {
                                    try {
                                        it.asString
                                    } catch (_: Exception) {
                                        ""
                                    }
                                } ?: ""
                                Pair<String?, Any?>(text, text)
                            }

                            AssetFieldType.DATE_TIME -> {
                                // A null default serializes to "null", which Gson reads back as
                                // null, so the row shows emptyLabel with no date object.
                                val dateObject = Gson().fromJson(
                                    Gson().toJson(defaultValue),
                                    SDPDateObject::class.java
                                )
                                Pair<String?, Any?>(dateObject?.displayValue.orDefault(emptyLabel), dateObject)
                            }

                            AssetFieldType.MULTI_SELECT, AssetFieldType.CHECK_BOX -> {
                                var selectedLabel = emptyLabel
                                var values: List<String> = emptyList()
                                try {
                                    // A primitive is taken as the text of a JSON array, so
                                    // "[\"A\",\"B\"]" gives the values A and B shown as "A, B";
                                    // unparsable text leaves emptyLabel and an empty list.
                                    val json = when (defaultValue) {
                                        is JsonPrimitive -> defaultValue.asString
                                        null -> null
                                        else -> defaultValue.toString()
                                    }
                                    val type: Type = object : TypeToken<List<String>>() {}.type
                                    values = Gson().fromJson<List<String>>(json, type) ?: emptyList()
                                    if (values.isNotEmpty()) {
                                        selectedLabel = values.joinToString()
                                    }
                                } catch (_: Exception) {
                                }
                                Pair<String?, Any?>(selectedLabel, values)
                            }

                            AssetFieldType.DECISION_BOX -> {
                                // Only a boolean primitive true stores true; a string "true" or
                                // anything else stores false.
                                Pair<String?, Any?>(
                                    null,
                                    defaultValue is JsonPrimitive && defaultValue.asJsonPrimitive.isBoolean && defaultValue.asJsonPrimitive.asBoolean
                                )
                            }

                            AssetFieldType.REFERENCE_ENTITY -> {
                                // The label prefers the entity's text name, then its display
                                // value, then its value; the stored object uses the option's id,
                                // or an empty string when it has none.
                                val pickListItem = Gson().fromJson(
                                    Gson().toJson(defaultValue),
                                    AssetUdfFieldOption::class.java
                                )
                                var name = emptyLabel
                                pickListItem?.let {
                                    val textName = pickListItem.cmAttributes?.textName
                                        ?: pickListItem.displayValue ?: pickListItem.value
                                    if (textName != null) {
                                        name = textName
                                    }
                                }
                                Pair<String?, Any?>(name, pickListItem?.let { SDPObject(it.id ?: "", name) })
                            }

                            AssetFieldType.SECTION_HEADER -> {
                                // Section headers show text only and store no value.
                                val text = defaultValue?.let {
                                    try {
                                        it.asString
                                    } catch (_: Exception) {
                                        null
                                    }
                                } ?: ""
                                Pair<String?, Any?>(text, null)
                            }

                            AssetFieldType.MAPPING_FIELD -> Pair<String?, Any?>(null, null)
                        }
                        val viewProperties = buildViewProperties(key, metaInfo)
                        // Only pick lists and reference entities open an option picker.
                        val isLookupField =
                            (displayType == AssetFieldType.PICK_LIST || displayType == AssetFieldType.REFERENCE_ENTITY)
                        ad = EditAssetDetail(
                            label,
                            data,
                            value,
                            displayType,
                            key,
                            isLookupField,
                            isUdf = true,
                            viewProperties = viewProperties,
                            udfProperty = udfProperty
                        ).apply {
                            // Listed fields are mandatory for this stage whatever the meta info
                            // says.
                            viewProperties.isMandatory = true
                        }
                    }
                    ad?.let { formObject ->
                        fields.add(formObject)
                    }
                } else {
                    // An existing UDF row is only flagged and its index posted; its value is kept.
                    fields[fieldDetail].apply {
                        viewProperties.isMandatory = true
                        itemChangedEvent.postValue(fieldDetail)
                    }
                }
            } else {
                // Fields without the UDF prefix are matched by their plain key.
                val fieldDetail = fields.indexOfFirst { it.jsonKey == field }
                if (fieldDetail > -1) {
                    fields[fieldDetail].apply {
                        viewProperties.isMandatory = true
                    }
                    itemChangedEvent.postValue(fieldDetail)
                } else if (field != "barcode") {
                    // Identifier fields are skipped when the selected barcode mapping is SERIALNO,
                    // SERVICETAG or ASSETTAG; the mapping is found by comparing each listed
                    // mapping's id with the mapping row's selectedValue. Any of those three
                    // mappings skips all three fields, so with ASSETTAG selected serial_number is
                    // skipped too.
                    if (field in listOf("asset_tag", "computer_system.service_tag", "serial_number")) {
                        val mappingFieldDetail = fields.find { it.fieldType == AssetFieldType.MAPPING_FIELD }
                        val mappingFieldId = mappingFieldDetail?.selectedValue
                        val productType = (mappingFieldDetail?.defaultValue as? List<*>)?.find {
                            (it as AssetMappingFieldsListResponse.BarcodeMappingField).id == mappingFieldId
                        } as AssetMappingFieldsListResponse.BarcodeMappingField?
                        when (productType?.mappingField) {
                            "SERIALNO", "SERVICETAG", "ASSETTAG" -> return@forEach
                        }
                    }
                    // A new row is built from the field's meta info; without one, the type is
                    // empty and the label falls back to the raw key.
                    val fieldOptionMetaInfo = AssetDetailsUtil.getFieldMetaInfo(field, metaInfo)
                    val fieldType = fieldOptionMetaInfo?.getString("type") ?: ""
                    val label = fieldOptionMetaInfo?.getString("display_name") ?: field
                    val type = AssetDetailsUtil.getFieldType(field, fieldType)
                    val viewProperties = buildViewProperties(field, metaInfo)
                    val isSelectOptionNeeded = isLookupFieldType(field, fieldType)
                    val editAssetDetail = EditAssetDetail(
                        label, null, null, type,
                        field, isSelectOptionNeeded, viewProperties = viewProperties
                    ).apply {
                        viewProperties.isMandatory = true
                    }
                    fields.add(editAssetDetail)
                }

            }
        }
    }

    /**
     * The event carries the update's NetworkState (see the updateAsset extension in UpdateAsset.kt).
     */
    fun updateAsset(assetId: String, editAssetProperties: List<EditAssetDetail>) {
        // Validation again comes before the connectivity check; the inner call takes the list
        // first, which resolves to the updateAsset extension rather than to this method.
        if (!validateFields(editAssetProperties)) return
        if (isNetworkUnAvailableErrorThrown(updateAssetEvent)) return
        viewModelScope.launch {
            try {
                updateAsset(editAssetProperties, assetId)
            } catch (e: Exception) {
                // Unlike the add path, an update failure is reported as failed with the
                // exception's message.
                updateAssetEvent.value = NetworkState.failed(e.message)
            }
        }
    }

    /**
     * Walks the rows in order, skipping read-only ones, and stops at the first failing row after
     * showing its error. Date checks then all run, so several date errors can show at once, and
     * the capacity check runs only if the dates passed. Returns true only when every check passes.
     */
    private fun validateFields(editAssetPropertyList: List<EditAssetDetail>): Boolean {
        var isExpiryDateValid = true
        editAssetPropertyList.forEachIndexed { index, editAssetProperty ->
            if (editAssetProperty.viewProperties.isReadOnly) return@forEachIndexed
            when {
                // The product check comes first, so a product row is never checked by the generic
                // mandatory branch.
                editAssetProperty.jsonKey == "product" -> {
                    if (editAssetProperty.defaultValue == null) {
                        showFieldError(editAssetProperty, getString(R.string.asset_empty_mandatory_product), index)
                        return false
                    }
                }

                (editAssetProperty.fieldType == AssetFieldType.EMAIL || editAssetProperty.fieldType == AssetFieldType.URL) -> {
                    val text = (editAssetProperty.defaultValue as? String)?.trim()
                    // A regex from the UDF's constraints takes precedence over the platform's
                    // email or URL pattern; Pattern.matches needs the whole trimmed text to match.
                    val regexPattern = editAssetProperty.udfProperty?.constraints?.get("regex") as? String
                        ?: if (editAssetProperty.fieldType == AssetFieldType.EMAIL) {
                            Patterns.EMAIL_ADDRESS.toString()
                        } else {
                            Patterns.WEB_URL.toString()
                        }
                    // Blank text skips the pattern check and fails only when the field is
                    // mandatory.
                    if (!text.isNullOrBlank() && !Pattern.matches(regexPattern, text)) {
                        val errorMessage = if (editAssetProperty.fieldType == AssetFieldType.EMAIL) {
                            getString(R.string.csActapp_me_changepassword_invalidmail)
                        } else {
                            getString(R.string.add_edit_asset_invalid_url)
                        }
                        showFieldError(editAssetProperty, errorMessage, index)
                        return false
                    } else if (editAssetProperty.viewProperties.isMandatory && (text.isNullOrBlank())) {
                        showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                        return false
                    }
                }

                // A mandatory used-by asset is satisfied by an id on the used-by asset, the user
                // or the department.
                editAssetProperty.jsonKey == "used_by_asset" -> {
                    if (editAssetProperty.viewProperties.isMandatory) {
                        val usedByAsset = editAssetProperty.defaultValue as? SDPObjectFaFr
                        val user = editAssetPropertyList.find { it.jsonKey == "user" }?.defaultValue as? SDPObjectFaFr
                        val department = editAssetPropertyList.find { it.jsonKey == "department" }?.defaultValue as? SDPObjectFaFr

                        if (usedByAsset?.id == null && user?.id == null && department?.id == null) {
                            showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                            return false
                        }
                    }
                }

                // A mandatory user is satisfied by either a user id or a department id; department
                // below uses the same rule.
                editAssetProperty.jsonKey == "user" -> {
                    if (editAssetProperty.viewProperties.isMandatory) {
                        val user = editAssetProperty.defaultValue as? SDPObjectFaFr
                        val department = editAssetPropertyList.find { it.jsonKey == "department" }?.defaultValue as? SDPObjectFaFr
                        if (user?.id == null && department?.id == null) {
                            showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                            return false
                        }
                    }
                }

                editAssetProperty.jsonKey == "department" -> {
                    if (editAssetProperty.viewProperties.isMandatory) {
                        val department = editAssetProperty.defaultValue as? SDPObjectFaFr
                        val user = editAssetPropertyList.find { it.jsonKey == "user" }?.defaultValue as? SDPObjectFaFr
                        if (department?.id == null && user?.id == null) {
                            showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                            return false
                        }
                    }
                }

                editAssetProperty.viewProperties.isMandatory -> {
                    // Picked objects for site lookups need an id, other UDF lookups accept an id
                    // or a name, and non-UDF objects need an id; strings must be non-blank and
                    // null always fails. Values of any other type, such as lists, booleans or
                    // dates, pass without a check.
                    when(val mandatoryFields = editAssetProperty.defaultValue){
                        is SDPObjectFaFr -> {
                            if (editAssetProperty.isUdf) {
                                if (editAssetProperty.udfProperty?.lookUpEntity == "site") {
                                    if (mandatoryFields.id == null) {
                                        showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                                        return false
                                    }
                                } else {
                                    if (mandatoryFields.id == null && mandatoryFields.name == null) {
                                        showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                                        return false
                                    }
                                }
                            } else if (mandatoryFields.id == null) {
                                showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                                return false
                            }
                        }
                        is String -> {
                            if(mandatoryFields.trim().isEmpty()) {
                                showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                                return false
                            }
                        }
                        null -> {
                            showFieldError(editAssetProperty, getString(R.string.ast_dtl_field_mandatory_error_msg), index)
                            return false
                        }
                    }
                }
            }
        }

        // Validate Purchase and Warranty Expiry date
        val expiryDateIndex = editAssetPropertyList.indexOfFirst { it.jsonKey == "expiry_date" }
        // All three date rows must exist for these checks; a missing or empty date reads as 0 and
        // skips each comparison it takes part in.
        val warrantyExpiryDateIndex = editAssetPropertyList.indexOfFirst { it.jsonKey == "warranty_expiry" }
        val acquisitionDateIndex = editAssetPropertyList.indexOfFirst { it.jsonKey == "acquisition_date" }

        if (expiryDateIndex != -1 && warrantyExpiryDateIndex != -1 && acquisitionDateIndex != -1) {
            val purchaseDate = (editAssetPropertyList[acquisitionDateIndex].defaultValue as? SDPDateObject)?.value?.toLong() ?: 0L
            val expiryDate = (editAssetPropertyList[expiryDateIndex].defaultValue as? SDPDateObject)?.value?.toLong() ?: 0L
            val warrantyExpiryDate = (editAssetPropertyList[warrantyExpiryDateIndex].defaultValue as? SDPDateObject)?.value?.toLong() ?: 0L

            // For example a purchase value of 1700 with an expiry of 1600 puts the error on the
            // expiry row.
            if (purchaseDate != 0L && expiryDate != 0L && purchaseDate > expiryDate) {
                showFieldError(
                    editAssetPropertyList[expiryDateIndex],
                    getString(R.string.asset_expiry_date_cannot_be_past_purchase_date),
                    expiryDateIndex
                )
                isExpiryDateValid = false
            }

            if (purchaseDate != 0L && warrantyExpiryDate != 0L && purchaseDate > warrantyExpiryDate) {
                showFieldError(
                    editAssetPropertyList[warrantyExpiryDateIndex],
                    getString(R.string.asset_warranty_expiry_date_cannot_be_past_purchase_date),
                    warrantyExpiryDateIndex
                )
                isExpiryDateValid = false
            }

            // A warranty ending after the asset's expiry is flagged on the warranty row.
            if (expiryDate != 0L && warrantyExpiryDate != 0L && expiryDate < warrantyExpiryDate) {
                showFieldError(
                    editAssetPropertyList[warrantyExpiryDateIndex],
                    getString(R.string.asset_warranty_expiry_date_cannot_be_past_expiry_date),
                    warrantyExpiryDateIndex
                )
                isExpiryDateValid = false
            }
        }

        // The capacity check runs only when the dates passed; a failed date check falls through to
        // return false.
        if (isExpiryDateValid) {
            val lowPriorityCapacityIndex = editAssetPropertyList.indexOfFirst { it.jsonKey == "inventory_details.available_capacity" }
            val highPriorityCapacityIndex = editAssetPropertyList.indexOfFirst { it.jsonKey == "inventory_details.total_capacity" }

            if (lowPriorityCapacityIndex != -1 && highPriorityCapacityIndex != -1) {
                // Non-numeric or missing capacities read as 0.0; available "12.5" against total
                // "10" flags the available-capacity row.
                val lowPriorityCapacity = (editAssetPropertyList[lowPriorityCapacityIndex].defaultValue as? String)?.toDoubleOrNull() ?: 0.0
                val highPriorityCapacity = (editAssetPropertyList[highPriorityCapacityIndex].defaultValue as? String)?.toDoubleOrNull() ?: 0.0

                if (lowPriorityCapacity > highPriorityCapacity) {
                    showFieldError(editAssetPropertyList[lowPriorityCapacityIndex], getString(R.string.asset_capacity_cannot_be_less), lowPriorityCapacityIndex)
                    return false
                }
            }

            return true
        }

        return false
    }

    /**
     * Stores the picked option in the row at position, then updates related rows by that row's
     * key, and finally clears the row's transitive dependents. The previous value is kept to tell
     * whether a state pick actually changed the state.
     */
    fun onItemPicked(assetProperties: ArrayList<EditAssetDetail>, position: Int, itemPicked: SDPObjectFaFr) {
        val field = assetProperties[position]
        val previousValue = field.defaultValue
        // The EMPTY holder clears the row and shows the empty label instead of storing the holder
        // itself.
        if (itemPicked == OptionItemPickedDataHolder.EMPTY) {
            field.defaultValue = null
            field.selectedValue = getString(R.string.asset_option_empty_label)
        } else {
            field.defaultValue = itemPicked
            // Departments show as "Name, Site" when their site has a name, otherwise just the
            // name.
            field.selectedValue = if (itemPicked is AssetDepartmentsResponse.Department) {
                val siteName = itemPicked.site?.name
                if (siteName != null) "${itemPicked.name}, $siteName" else itemPicked.name
            } else {
                itemPicked.name
            }
        }
        field.viewProperties.errorMessage = null
        itemChangedEvent.value = position
        val selectedField = assetProperties[position]
        when (selectedField.jsonKey) {
            "site" -> {
                // A new site invalidates the space, so the space row is cleared.
                val index = assetProperties.indexOfFirst { it.jsonKey == "space" }
                if (index != -1) {
                    val property = assetProperties[index]
                    property.selectedValue = null
                    property.defaultValue = null
                    itemChangedEvent.value = index
                }
            }

            "state" -> {
                // The state row's options are states; a pick of another type here would throw.
                val state = itemPicked as AssetDetailResponse.Asset.State
                // The comments are cleared only when the state id differs from a previously picked
                // object's id; with no previous object they are left alone.
                if (previousValue is SDPObjectFaFr && state.id != previousValue.id) {
                    val index = assetProperties.indexOfFirst { it.jsonKey == "state_history_comments" }
                    if (index > -1) {
                        assetProperties[index].selectedValue = ""
                        assetProperties[index].defaultValue = ""
                        itemChangedEvent.value = index
                    }
                }
                if (isLifecycleOrWorkflowAssociated()) {
                    if(editMode) {
                        // The transition whose target stage status matches the picked state
                        // supplies the mandatory field names; product is always added, and with no
                        // matching transition only product stays mandatory.
                        val mandatoryFields = editAssetDetailsDraft.find { it.toStage?.status?.id == state.id }?.mandatoryFields?.toMutableSet() ?: mutableSetOf<String>()
                        mandatoryFields.add("product")
                        editAssetDetails.value?.forEachIndexed { index, property ->
                            if(property.jsonKey != "not_available") {
                                val key = "${if(property.isUdf) "udf_fields." else ""}${property.jsonKey}"
                                val setProperty = mandatoryFields.contains(key)
                                if (property.viewProperties.isMandatory != setProperty) {
                                    property.viewProperties.isMandatory = setProperty
                                    itemChangedEvent.value = index
                                }
                            }
                        }
                        updateFieldStates(assetProperties, true)
                    } else {
                        // On the add form with a lifecycle or workflow, the form is cut to the
                        // base rows and rebuilt for the new stage; with no matching transition the
                        // rows are left as they are. toStage is non-null here because the match
                        // needed its status id.
                        editAssetDetailsDraft.find { it.toStage?.status?.id == state.id }?.also {
                            val status = it.toStage!!.status
                            val mandatoryFields = it.mandatoryFields
                            updateMandatoryFlags(assetProperties)
                            buildFormFields(assetProperties, status, mandatoryFields, metaInfo!!)
                        }
                    }
                } else if (editMode) {
                    updateFieldStates(assetProperties, true)
                } else if (state.internalName.equals("In Use", ignoreCase = true)) {
                    val asset = asset
                    val metaInfo = metaInfo!!
                    val index = assetProperties.indexOfFirst { it.jsonKey == "state" }

                    if (index != -1) {
                        if (assetProperties.none { it.jsonKey == "user" }) {
                            val userValue: SDPObjectFaFr = asset?.user?.let { SDPObject(it.id.orEmpty(), it.name.orEmpty()) }
                                ?: OptionItemPickedDataHolder(null, getString(R.string.asset_option_none_label))
                            val editAssetDetail = EditAssetDetail(
                                title = getString(R.string.asset_ast_user_mandatory_on_state_change),
                                selectedValue = userValue.name,
                                defaultValue = userValue,
                                fieldType = AssetFieldType.PICK_LIST,
                                jsonKey = "user",
                                isSelectOptionNeeded = true,
                                viewProperties = buildViewProperties("user", metaInfo)
                            )
                            assetProperties.add(index + 1, editAssetDetail)
                        }
                        if (assetProperties.none { it.jsonKey == "department" }) {
                            val department = asset?.department
                            val selectedValue = if (department != null) {
                                if (department.site?.id != null && department.site?.name != null) {
                                    "${department.name}, ${department.site?.name}"
                                } else {
                                    department.name
                                }
                            } else {
                                getString(R.string.asset_option_none_department_label)
                            }
                            val defaultValue: SDPObjectFaFr = asset?.department?.let { SDPObject(it.id.orEmpty(), it.name.orEmpty()) }
                                ?: OptionItemPickedDataHolder(null, getString(R.string.asset_option_none_department_label))
                            val editAssetDetail = EditAssetDetail(
                                title = getString(R.string.asset_lbl_ast_department_mandatory_on_state_change),
                                selectedValue = selectedValue,
                                defaultValue = defaultValue,
                                fieldType = AssetFieldType.PICK_LIST,
                                jsonKey = "department",
                                isSelectOptionNeeded = true,
                                viewProperties = buildViewProperties("department", metaInfo)
                            )
                            // The department goes two places after the state row, behind the user
                            // row, even when the user row was already present elsewhere.
                            assetProperties.add(index + 2, editAssetDetail)
                        }
                    }
                } else {
                    // Any other state on such an add form removes the user and department rows.
                    assetProperties.removeAll { it.jsonKey == "user" || it.jsonKey == "department" }
                }
                val internalName = state.internalName
                // Outside "In Use" and "In Repair" the ownership values are cleared, whatever the
                // mode.
                if(internalName != "In Use" && internalName != "In Repair") {
                    listOf("user", "department", "used_by_asset").forEach { key ->
                        val index = assetProperties.indexOfFirst { it.jsonKey == key }
                        if (index > -1) {
                            assetProperties[index].selectedValue = null
                            assetProperties[index].defaultValue = null
                            itemChangedEvent.value = index
                        }
                    }

                }
                // Reassigning the list lets observers redraw after rows were inserted or removed
                // above.
                editAssetDetails.value = assetProperties
            }

            "used_by_asset" -> {
                // A picked used-by asset copies its user and department into those rows and locks
                // them while the pick has an id; a pick with a null id unlocks them, and a pick
                // that is not an asset leaves their values unchanged.
                assetProperties.forEachIndexed { index, property ->
                    if (property.jsonKey == "user") {
                        (itemPicked as? AssetDetailResponse.Asset)?.let {
                            property.selectedValue = it.user?.name
                            property.defaultValue = it.user
                        }
                        property.viewProperties.isReadOnly =
                            itemPicked.id != null
                        itemChangedEvent.value = index
                    } else if (property.jsonKey == "department") {
                        (itemPicked as? AssetDetailResponse.Asset)?.let {
                            property.selectedValue = it.department?.name
                            property.defaultValue = it.department
                        }
                        property.viewProperties.isReadOnly =
                            itemPicked.id != null
                        itemChangedEvent.value = index
                    }
                }
            }

            "user" -> {
                // Picking a user fills an empty department with that user's department; a
                // department already chosen is kept.
                val index = assetProperties.indexOfFirst { it.jsonKey == "department" }
                if (index != -1) {
                    val property = assetProperties[index]
                    if (property.defaultValue == null) {
                        (selectedField.defaultValue as? AssetUsersResponse.User)?.let {
                            property.selectedValue = it.department?.name
                            property.defaultValue = it.department
                            itemChangedEvent.value = index
                        }
                    }
                }
                updateFieldStates(assetProperties, true)
            }

            "department" -> {
                // Picking a department resets the user to the "None" placeholder.
                val index = assetProperties.indexOfFirst { it.jsonKey == "user" }
                if (index != -1) {
                    val property = assetProperties[index]
                    property.selectedValue = getString(R.string.asset_option_none_label)
                    property.defaultValue = OptionItemPickedDataHolder(null, getString(R.string.asset_option_none_label))
                    itemChangedEvent.value = index
                }
                updateFieldStates(assetProperties, true)
            }
            "product_type" -> {
                // A new product type invalidates the chosen product, so it is cleared back to the
                // empty label.
                val productIndex = assetProperties.indexOfFirst { it.jsonKey == "product" }
                if (productIndex != -1) {
                    val product = assetProperties[productIndex]
                    product.selectedValue = getString(R.string.asset_option_empty_label)
                    product.defaultValue = null
                    itemChangedEvent.value = productIndex
                }

                val barcodeMappingIndex = assetProperties.indexOfFirst { it.fieldType == AssetFieldType.MAPPING_FIELD }
                if (barcodeMappingIndex > -1) {
                    val barcodeMappingFields = assetProperties[barcodeMappingIndex]
                    (barcodeMappingFields.defaultValue as? List<*>)?.let { mappingFields ->
                        val productType = selectedField.defaultValue as? SDPObjectFaFr
                        // A SERVICETAG mapping is kept only for computer product types; for any
                        // other type the chosen mapping is cleared.
                        val isFaFrSelected = productType != null && AssetConstants.isComputerProductType(productType)
                        val selectedMappingId = barcodeMappingFields.selectedValue
                        val mappingField = mappingFields.find {
                            (it as AssetMappingFieldsListResponse.BarcodeMappingField).id == selectedMappingId
                        } as AssetMappingFieldsListResponse.BarcodeMappingField?
                        if (!isFaFrSelected && mappingField?.mappingField == "SERVICETAG")
                            barcodeMappingFields.selectedValue = null
                        itemChangedEvent.value = barcodeMappingIndex
                    }

                    // The transitions for a new product type are fetched only when a mapping field
                    // exists. They replace editAssetDetailsDraft, which later state picks read when
                    // adding an asset.
                    if(!isNetworkAvailable()) {
                        messageEvent.value = getString(R.string.ast_err_try_after_sometime)
                    } else {
                        // The loading flag is raised before the fetch and lowered after it,
                        // whether it succeeded or failed.
                        loading.value = true
                        viewModelScope.launch {
                            try {
                                getAllowedTransitionsForAddAsset(this@EditAssetViewModel, itemPicked)
                            } catch (e: Exception) {
                                messageEvent.value = getString(R.string.ast_err_try_after_sometime)
                            }
                            loading.value = false
                        }
                    }
                }
            }

        }
        // Runs for every pick after the key-specific updates, so dependents are cleared even after
        // a state pick rebuilt the form.
        clearDependentFields(selectedField, assetProperties)
    }

    /**
     * Stores the message on the row, redraws that row, then reports its position through
     * errorEvent.
     */
    private fun showFieldError(assetField: EditAssetDetail, errorMsg: String?, position: Int) {
        assetField.viewProperties.errorMessage = errorMsg
        itemChangedEvent.value = position
        errorEvent.value = position
    }
}
