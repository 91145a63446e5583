/*
 * Shows an asset form, either for editing one existing asset or for adding assets from scanned
 * barcodes, chosen by the "is_edit_asset" intent extra. onCreate loads intent extras and any saved
 * state into the EditAssetViewModel. It then binds the view model's LiveData to a ConcatAdapter
 * that lists the scanned barcodes above the form fields, and asks for the form once. The form
 * adapter reports field events through the EditAssetFieldHandler callbacks. These record
 * selectedPosition and open option choosers, date pickers or the scanner, and scanner results are
 * written back to the field at that position. Save calls updateAsset or addAsset, and success
 * closes the screen with RESULT_OK. A debounced subject clears the fields that depend on a removed
 * field.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.AssetDetailsUtil
import com.calvodex.sdp.ondemand.asset.adapter.EditAssetFieldHandler
import com.calvodex.sdp.ondemand.asset.adapter.EditAssetFormAdapter
import com.calvodex.sdp.ondemand.asset.model.AssetFieldType
import com.calvodex.sdp.ondemand.asset.model.AssetMappingFieldsListResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.asset.resolveFieldDependencies
import com.calvodex.sdp.ondemand.asset.viewmodel.EditAssetViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutEditAssetBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.getStringValue
import com.calvodex.sdp.ondemand.utils.highlightError
import com.fensaza.views.MemDateTimePicker
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.subjects.PublishSubject
import java.time.LocalDate
import java.time.Month
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements EditAssetFieldHandler so that formAdapter, which is built with this activity, can
 * send every field interaction back here.
 */
class EditAssetDetailsActivity : BaseActivity(), EditAssetFieldHandler {
    /**
     * Set only in edit mode, where onCreate throws if it is missing. The save button relies on
     * that when it uses assetId!!.
     */
    var assetId: String? = null
    var isQuickAdd: Boolean = false
    /**
     * Raw asset JSON from the intent. It is handed to getEditAssetForm only on the first form
     * request.
     */
    var assetDetailJson: String? = null
    /**
     * Index into formAdapter.currentList, not into the concatenated list. -1 means no field.
     * getOrNull(-1) returns null, so a scanner result with no selected field is dropped. Kept
     * across recreation in onSaveInstanceState.
     */
    var selectedPosition: Int = -1
    lateinit var binding: LayoutEditAssetBinding
    val viewModel: EditAssetViewModel by viewModels()
    // Shows the status of a bulk add; once it is closed the assets were sent, so this screen
    // reports RESULT_OK and closes.
    val detailsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    /**
     * Newly scanned barcodes are appended to pendingDetails rather than replacing it, and the form
     * is requested again. A cancelled scan or an empty list leaves everything unchanged.
     */
    private val barcodeScanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val scannedBarcodes = it.data?.getParcelableArrayListExtra<ScannedBarcodeModel.ScannedBarcode>("scanned_barcodes")
                if (!scannedBarcodes.isNullOrEmpty()) {
                    viewModel.pendingDetails.addAll(scannedBarcodes)
                    viewModel.getAddAssetForm()
                }
            }
        }
    /**
     * Single-field scan: the scanned text becomes both the shown value and the stored value of the
     * field at selectedPosition, which onFieldAdded set.
     */
    private val inputFieldScanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val scannedValue = it.data?.getStringExtra("scanned_barcode")
                formAdapter.currentList.getOrNull(selectedPosition)?.let { field ->
                    field.selectedValue = scannedValue
                    field.defaultValue = scannedValue
                    // Posting the index makes the itemChangedEvent observer call
                    // notifyItemChanged, so only that row is redrawn.
                    viewModel.itemChangedEvent.value = selectedPosition
                }
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The mode is kept on the view model, so it outlives recreation and the save and observer
        // code read it from there.
        viewModel.editMode = intent.getBooleanExtra(
            "is_edit_asset",
            false
        )
        isQuickAdd = intent.getBooleanExtra(
            "is_asset_quick_add",
            false
        )
        // Edit mode needs both the asset_id and asset_detail extras; if either is missing, the
        // launch fails with IllegalArgumentException.
        if (viewModel.editMode) {
            assetId = intent.getStringExtra("asset_id")
                ?: throw IllegalArgumentException("Asset Id cannot be null")
            assetDetailJson = intent.getStringExtra("asset_detail")
                ?: throw IllegalArgumentException("Asset Details Response cannot be null")
        } else {
            // Add mode needs a non-empty barcode list. API 33 and later use the class-typed
            // getter; older versions use the untyped one.
            val result: ArrayList<ScannedBarcodeModel.ScannedBarcode>? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableArrayListExtra(
                        "scanned_barcodes",
                        ScannedBarcodeModel.ScannedBarcode::class.java
                    )

                } else {
                    intent.getParcelableArrayListExtra<ScannedBarcodeModel.ScannedBarcode>("scanned_barcodes")
                }
            if (result.isNullOrEmpty()) {
                throw IllegalArgumentException("Scanned barcodes cannot be null or empty.")
            }
            // Clearing first means the intent list replaces what the view model holds. A view
            // model kept across a configuration change would otherwise hold the barcodes twice.
            viewModel.pendingDetails.clear()
            viewModel.pendingDetails.addAll(result)
        }

        // Restored state wins over the intent. The saved barcode list includes barcodes added
        // later through barcodeScanLauncher, but it is applied only when it is non-empty.
        savedInstanceState?.let {
            selectedPosition = it.getInt("selected_item_position", -1)
            isBarcodeListExpanded =
                it.getBoolean("is_barcode_list_in_expanded_state", false)

            if (!viewModel.editMode) {
                val result: ArrayList<ScannedBarcodeModel.ScannedBarcode>? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelableArrayList(
                            "scanned_barcodes", ScannedBarcodeModel.ScannedBarcode::class.java
                        )

                    } else {
                        it.getParcelableArrayList<ScannedBarcodeModel.ScannedBarcode>("scanned_barcodes")
                    }
                if (!result.isNullOrEmpty()) {
                    viewModel.pendingDetails.clear()
                    viewModel.pendingDetails.addAll(result)
                }
            }
        }

        supportFragmentManager.addOnBackStackChangedListener {
        }
        // Choosers, date pickers and the add-product sheet get their callbacks (restored ones too).
        supportFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 8))
        super.onCreate(savedInstanceState)
        binding = LayoutEditAssetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportEdgeToEdgeIME(binding.root)
        // The top-left action also goes through the dispatcher, so it shows the same leave
        // confirmation as the system back gesture.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        binding.title.text = if (viewModel.editMode) getString(R.string.asset_edit_asset_title)
        else getString(R.string.asset_asset_details)
        binding.list.visibility = View.VISIBLE
        binding.list.adapter = concatAdapter
        binding.quickActionMain.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Sends the adapter's current field list as it is. In add mode the view model pairs it
        // with pendingDetails.
        binding.save.setOnClickListener {
            if (viewModel.editMode) viewModel.updateAsset(assetId!!, formAdapter.currentList)
            else viewModel.addAsset(formAdapter.currentList)
        }
        binding.quickActionUpload.setOnClickListener {
            barcodeScanLauncher.launch(Intent(this, AssetsScannerActivity::class.java))
        }
        // addAssetForm drives the loading, list and error visibility. editAssetDetails feeds the
        // form rows, and formDetails feeds the scanned-barcode rows.
        viewModel.addAssetForm.observe(this, ::handleEditAssetDetailsNetworkState)
        viewModel.editAssetDetails.observe(this, formAdapter::submitList)
        viewModel.formDetails.observe(this, scannedAssetsAdapter::submitList)
        viewModel.updateAssetEvent.observe(this, ::handleEditAssetStatusNetworkState)
        viewModel.itemChangedEvent.observe(this) {
            formAdapter.notifyItemChanged(it)
        }
        viewModel.errorEvent.observe(this) {
            showErrorMessage(it as? String, false)
        }
        viewModel.messageEvent.observe(this) {
            showMessage(it, Toast.LENGTH_SHORT)
        }

        // Only SUCCESS is acted on here: it closes the screen with RESULT_OK. Other add states are
        // left to the other observers.
        viewModel.addAssetState.observe(this) {
            if (it.status == Status.SUCCESS) {
                this.setResult(Activity.RESULT_OK, null)
                this.finish()
            }
        }
        // Any non-null navigation event pops one back stack entry, if there is one.
        viewModel.navigationEvent.observe(this) {
            if (it != null) {
                if (supportFragmentManager.backStackEntryCount != 0) {
                    supportFragmentManager.popBackStack()
                }

            }
        }
        // When loading ends, every form row is rebound, because values may have changed without a
        // new list being submitted.
        viewModel.loading.observe(this) {
            if (!it) {
                formAdapter.notifyDataSetChanged()
            }
        }
        // The form is requested only while addAssetForm has no value. A view model that survived
        // recreation therefore does not fetch it again.
        if (viewModel.addAssetForm.value == null) {
            if (viewModel.editMode) {
                viewModel.getEditAssetForm(assetDetailJson!!)
            } else {
                viewModel.getAddAssetForm()
            }
        }
    }

    /**
     * Built at construction with this activity as its handler. The observers in onCreate submit
     * lists to it.
     */
    val formAdapter = EditAssetFormAdapter(this)
    var isBarcodeListExpanded = false
    val scannedAssetsAdapter = ScannedAssetsAdapter(this)

    // Scanned barcodes come first, followed by the form fields.
    private val concatAdapter by lazy { ConcatAdapter(scannedAssetsAdapter, formAdapter) }
    /**
     * pendingDetails is copied into an ArrayList because putParcelableArrayList needs one. Edit
     * mode has no barcode list to save.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_item_position", selectedPosition)
        outState.putBoolean("is_barcode_list_in_expanded_state", isBarcodeListExpanded)
        if (!viewModel.editMode) {
            outState.putParcelableArrayList("scanned_barcodes", ArrayList(viewModel.pendingDetails))
        }
    }

    override fun showMessage(message: String?, duration: Int) {
        // Messages arriving after the activity starts finishing are dropped, so late LiveData
        // events do not open a toast or popup.
        if (!isFinishing && !isDestroyed && message != null) {
            // Messages of up to 40 characters go in a toast. Longer ones go to showMessagePopUp,
            // which keeps them from being cut off.
            if (message.length <= 40) {
                Toast.makeText(this, message, duration).show()
            } else {
                showMessagePopUp(message)
            }
        }
    }

    /**
     * Only records the index that the scanner and chooser results will write to.
     */
    override fun onFieldSelected(
        position: Int,
        editAssetDetail: EditAssetDetail
    ) {
        selectedPosition = position
    }

    /**
     * The key goes into the debounced subject. Dependent fields are cleared 500 ms after the last
     * removal, not straight away.
     */
    override fun onFieldRemoved(editAssetDetail: EditAssetDetail) {
        fieldChangeSubject.onNext(editAssetDetail.jsonKey)
    }

    /**
     * The extra opens the scanner for a single value, and the result comes back through
     * inputFieldScanLauncher. selectedPosition is set after launch, which is fine because the
     * result arrives only after the scanner screen returns.
     */
    override fun onFieldAdded(
        position: Int,
        editAssetDetail: EditAssetDetail
    ) {
        inputFieldScanLauncher.launch(
            Intent(this, AssetsScannerActivity::class.java).apply {
                putExtra("edit_asset_input_field_scan", true)
            }
        )
        selectedPosition = position
    }

    /**
     * Runs in add mode when a barcode mapping option is chosen. It adds the identifier fields
     * (asset tag, service tag, serial number) that the selected state's transition makes mandatory
     * and that are not yet on the form, then drops the field that the barcode fills. It returns
     * without change in edit mode, when there are no transitions, when no state is chosen, or when
     * the matching transition lists no mandatory fields.
     */
    override fun onFieldMoved(
        position: Int,
        editAssetDetail: EditAssetDetail
    ) {
        if (viewModel.editMode) return

        if (viewModel.editAssetDetailsDraft.isEmpty()) return

        val selectedState = formAdapter.currentList.firstOrNull { it.jsonKey == "state" }
        val selectedStatusId = (selectedState?.defaultValue as? SDPObjectFaFr)?.id

        // editAssetDetailsDraft holds the allowed transitions. The mandatory list comes from the
        // first transition whose target status id equals the chosen state's id.
        val mandatoryFields = viewModel.editAssetDetailsDraft.firstOrNull { transition ->
            transition.toStage?.status?.id == selectedStatusId
        }?.mandatoryFields

        if (selectedStatusId == null || mandatoryFields == null) return
        if (mandatoryFields.isEmpty()) {
            return
        }
        // For this field, defaultValue holds the list of mapping options and selectedValue holds
        // the id of the chosen option.
        val selectedOptionId = editAssetDetail.selectedValue
        val selectedMapperField =
            (editAssetDetail.defaultValue as? List<AssetMappingFieldsListResponse.BarcodeMappingField>)
                ?.firstOrNull { it.id == selectedOptionId }
        val mappingField = selectedMapperField?.mappingField

        // The field filled by the scanned barcode is not asked for again.
        val requiredFieldKey = when (mappingField) {
            "SERIALNO" -> "serial_number"
            "SERVICETAG" -> "computer_system.service_tag"
            "ASSETTAG" -> "asset_tag"
            else -> null
        }

        // Only these three identifier keys are considered, and they are appended in this order.
        // Example: mandatory [asset_tag, serial_number] with mapping SERIALNO leaves [asset_tag]
        // to add, and serial_number is then removed from the form.
        val requiredMandatoryFields = ArrayList<String>()
        if (mandatoryFields.contains("asset_tag")) {
            requiredMandatoryFields.add("asset_tag")
        }
        if (mandatoryFields.contains("computer_system.service_tag")) {
            requiredMandatoryFields.add("computer_system.service_tag")
        }
        if (mandatoryFields.contains("serial_number")) {
            requiredMandatoryFields.add("serial_number")
        }

        requiredFieldKey?.let { requiredMandatoryFields.remove(it) }

        // Works on a copy and posts it as a new list instead of changing the current value in
        // place.
        val listData = ArrayList(viewModel.editAssetDetails.value ?: emptyList())

        requiredMandatoryFields.forEach { fieldKey ->
            if (fieldKey == "not_available") return@forEach
            // A field is added only when no row with that key exists and metaInfo is loaded;
            // without metaInfo nothing is added.
            if (listData.indexOfFirst { it.jsonKey == fieldKey } <= -1) {
                viewModel.metaInfo?.let { metaInfo ->
                    val fieldMeta = AssetDetailsUtil.getFieldMetaInfo(fieldKey, metaInfo)
                    // A missing field type falls back to an empty string, and a missing display
                    // name falls back to the raw key.
                    val type =
                        fieldMeta?.getStringValue("type") ?: ""
                    val displayName =
                        fieldMeta?.getStringValue("display_name") ?: fieldKey
                    val fieldType = AssetDetailsUtil.getFieldType(fieldKey, type)
                    val viewProperties = viewModel.buildViewProperties(fieldKey, metaInfo)
                    val isLookUpField = viewModel.isLookupFieldType(fieldKey, type)

                    // The new row starts with no selected or stored value and is forced mandatory,
                    // whatever its metadata says.
                    val detail = EditAssetDetail(
                        displayName,
                        null,
                        null,
                        fieldType,
                        fieldKey,
                        isLookUpField,
                        viewProperties = viewProperties
                    )
                    detail.viewProperties.isMandatory = true
                    listData.add(detail)
                }
            }
        }

        if (requiredFieldKey != "not_available") {
            listData.removeAll { it.jsonKey == requiredFieldKey }
        }
        // Assigning the value triggers the editAssetDetails observer, which submits the new list
        // to formAdapter.
        viewModel.editAssetDetails.value = listData
    }


    /**
     * Opens the option chooser for a lookup field. A product cannot be picked before a product
     * type is chosen, so in that case the product type row is marked with an error and nothing
     * opens.
     */
    override fun onFieldReset(
        position: Int,
        editAssetDetail: EditAssetDetail
    ) {
        // Stops a second chooser or picker from stacking on top of one that is already open, for
        // example after a double tap.
        if (isPickerShowing()) return
        selectedPosition = position
        val filterFormKey = viewModel.getSelectedProductType()
        val resetRequiresProductType =
            editAssetDetail.jsonKey == "product" && filterFormKey?.id == null

        if (resetRequiresProductType) {
            val productTypePosition =
                formAdapter.currentList.indexOfFirst { it.jsonKey == "product_type" }
            if (productTypePosition != -1) {
                // Converts the form index into a ConcatAdapter position. With 3 scanned rows and
                // product_type at form index 2, the position is 5. If that row is off screen, no
                // view holder is found and no error is shown.
                val actualPosition = scannedAssetsAdapter.itemCount + productTypePosition
                (binding.list.findViewHolderForAdapterPosition(actualPosition) as? EditAssetFormAdapter.ViewHolder)?.let { productHolder ->
                    val errorText =
                        getString(R.string.asset_product_type_required_for_product)

                    productHolder.textInputLayout.error = errorText
                    productHolder.textInputLayout.highlightError()
                }
            }
        } else {

            // For a UDF that depends on other fields, the current values of its dependencies, as
            // expanded by resolveFieldDependencies, are packed into a JSON filter for the chooser.
            // Fields without dependencies send no filter.
            val fieldMeta = viewModel.metaInfo?.udfFields?.get(editAssetDetail.jsonKey)
            val dependencies: List<String>? = fieldMeta?.dependsOn
            val metaInfo = viewModel.metaInfo
            val allDetails = formAdapter.currentList

            val udfFormFilterKey = if (dependencies.isNullOrEmpty()) {
                null
            } else {
                val allDependencies = resolveFieldDependencies(dependencies, metaInfo)

                val apiMap = HashMap<String, Any?>()
                val udfMap = HashMap<String, Any?>()
                // The "udf_fields." prefix is stripped so the key matches the form's jsonKey.
                // Where each value goes depends on the matched field's isUdf flag, not on the
                // prefix.
                allDependencies.forEach { key ->
                    val jsonKey =
                        if (key.startsWith("udf_fields.")) key.removePrefix("udf_fields.") else key

                    val matchingField = allDetails.find { it.jsonKey == jsonKey }
                    val rawValue = matchingField?.defaultValue
                    // Strings and booleans are sent as they are. Objects become {"id": id}, or
                    // their name for a UDF object with no id. Anything else, including a field
                    // that is not on the form, becomes null.
                    val processedValue: Any? = when (rawValue) {
                        is String -> rawValue
                        is Boolean -> rawValue
                        is SDPObjectFaFr -> {
                            when {
                                rawValue.id != null -> mapOf("id" to rawValue.id)
                                matchingField?.isUdf == true -> rawValue.name
                                else -> null
                            }
                        }

                        else -> null
                    }
                    if (matchingField?.isUdf == true) {
                        udfMap[jsonKey] = processedValue
                    } else {
                        apiMap[jsonKey] = processedValue
                    }
                }

                // UDF values are nested as a single "udf_fields" object next to the standard
                // fields, for example {"site":{"id":"12"},"udf_fields":{"colour":"Red"}}.
                if (udfMap.isNotEmpty()) {
                    apiMap["udf_fields"] = udfMap
                }

                // serializeNulls keeps dependencies that have no value as explicit null keys
                // instead of leaving them out.
                GsonBuilder()
                    .serializeNulls()
                    .create()
                    .toJson(apiMap)
            }

            // Set only when a filter JSON exists. It uses the selected product type's extension
            // name, or "asset" when that is not available.
            val productTypeFilterKey =
                udfFormFilterKey?.let {
                    (filterFormKey as? AssetProductTypeHierarchyResponse.ProductType)?.extension?.name ?: "asset"
                }

            // product_type, and site before metadata has loaded, use fixed paths. Every other
            // field takes its "href" from the field metadata, and a missing href (or missing
            // metaInfo) throws.
            val url = when {
                editAssetDetail.jsonKey == "product_type" -> "/assets/_product_type_hierarchy"
                editAssetDetail.jsonKey == "site" && viewModel.metaInfo == null -> "/assets/site"

                else -> AssetDetailsUtil.getFieldMetaInfo(editAssetDetail.jsonKey, viewModel.metaInfo!!)
                    ?.getStringValue("href")
                    ?: throw IllegalArgumentException("Asset Field options href cannot be null.")
            }

            // In add mode, user and department options are scoped to the current customer's id,
            // and only when that customer is not an MSP. Every other case uses the view model's
            // selectedKey.
            val customerId = if (editAssetDetail.jsonKey != "user" && editAssetDetail.jsonKey != "department") {
                viewModel.selectedKey
            } else if (viewModel.editMode) {
                viewModel.selectedKey
            } else {
                AppDelegate.getInstance().getCustomer()
                    ?.takeIf { it.isMsp != true }
                    ?.id
            }

            // The chosen department and site ids are passed so the chooser can narrow its options
            // to them.
            val departmentId = (viewModel.editAssetDetails.value
                ?.firstOrNull { it.jsonKey == "department" }
                ?.defaultValue as? SDPObjectFaFr)?.id
            val siteId = (viewModel.editAssetDetails.value
                ?.firstOrNull { it.jsonKey == "site" }
                ?.defaultValue as? SDPObjectFaFr)?.id

            AssetFieldOptionChooserFragment.newInstance(
                title = editAssetDetail.title,
                assetId = assetId,
                jsonKey = editAssetDetail.jsonKey,
                href = url,
                mspCustomerId = customerId,
                lookupEntity = editAssetDetail.udfProperty?.lookUpEntity,
                lookupField = editAssetDetail.udfProperty?.lookUpField,
                isSelectedOptionNeeded = editAssetDetail.isSelectOptionNeeded,
                productType = filterFormKey,
                departmentId = departmentId,
                site = siteId,
                transitionsAvailable = viewModel.editAssetDetailsDraft.isNotEmpty(),
                metaInfo = viewModel.metaInfo,
                allowedTransitionsJson = Gson().toJson(viewModel.editAssetDetailsDraft),
                dynamicCriteriaParentKey = productTypeFilterKey,
                dynamicCriteriaInputData = udfFormFilterKey
            ).show(supportFragmentManager, null)
        }
    }

    /**
     * True while any option chooser or date picker fragment is attached. Every picker-opening
     * callback uses it as a guard.
     */
    private fun isPickerShowing(): Boolean {
        return supportFragmentManager.fragments.any {
            it is AssetFieldOptionChooserFragment || it is MemDateTimePicker
        }
    }

    /**
     * A simpler chooser that uses the field's own UDF href. href!! means a field without a UDF
     * href throws here.
     */
    override fun onFieldValueChanged(
        position: Int,
        editAssetDetail: EditAssetDetail
    ) {
        if (isPickerShowing()) return
        selectedPosition = position

        AssetFieldOptionChooserFragment.newInstance(
            title = editAssetDetail.title,
            assetId = assetId,
            jsonKey = editAssetDetail.jsonKey,
            href = editAssetDetail.udfProperty?.href!!,
            mspCustomerId = viewModel.selectedKey,
            metaInfo = viewModel.metaInfo,
        ).show(supportFragmentManager, null)
    }


    /**
     * Opens the date picker for a date field. UDFs get the date-and-time pattern, and other fields
     * get a calendar-only picker with the date pattern. The picker starts at the stored value, or
     * at now when there is none.
     */
    override fun onFieldUpdated(
        position: Int,
        editAssetDetail: EditAssetDetail
    ) {
        if (isPickerShowing()) return
        selectedPosition = position
        val dateObject = (editAssetDetail.defaultValue as? SDPDateObject)

        val dateAndTimePickerArguments = Bundle().apply {
            if (editAssetDetail.isUdf) {
                putString("argument_date_format", PermissionHandler.getTimeFormatter().toPattern())
            } else {
                putBoolean("argument_only_calendar", true)
                putString("argument_date_format", PermissionHandler.getDateFormatter().toPattern())
            }
            putLong(
                "argument_selected_millis",
                dateObject?.value?.toLong() ?: Date().time
            )
            // LocalDate.of(1970, JANUARY, 1).toEpochDay() is 0, so the minimum passed is 0.
            putLong(
                "argument_min_millis",
                LocalDate.of(
                    1970,
                    Month.JANUARY, 1
                ).toEpochDay()
            )
            putBoolean("argument_should_set_min_date", true)
        }
        // The field's jsonKey is used as the fragment tag.
        MemDateTimePicker().apply {
            arguments = dateAndTimePickerArguments
        }.show(
            supportFragmentManager,
            editAssetDetail.jsonKey
        )
    }

    /**
     * Only the retain_user_site field is handled here; clearing any other field does nothing.
     */
    override fun onFieldCleared(editAssetDetail: EditAssetDetail) {
        if (editAssetDetail.jsonKey == "retain_user_site") {
            // Switching away from the user's site asks for confirmation; OK takes the site from the
            // used-by asset, user or department (EditAssetSiteClickListener). Cancelling
            // clears the flag again and redraws that row.
            if (editAssetDetail.defaultValue == true) {
                MaterialAlertDialogBuilder(this, R.style.AlertDialog).apply {
                    setTitle(R.string.asset_label_header)
                    setMessage(R.string.asset_message_switching_site_from_user_will_reset)
                    setPositiveButton(R.string.yes, EditAssetSiteClickListener(this@EditAssetDetailsActivity, 0))
                    setNegativeButton(R.string.asset_dialog_cancel) { _, _ ->
                        editAssetDetail.defaultValue = false
                        viewModel.itemChangedEvent.value = formAdapter.currentList.indexOf(editAssetDetail)
                    }
                }.show()
            } else {
                // When the flag is not set, the site row goes back to the asset's own site and
                // becomes editable again.
                val userSite = viewModel.asset?.site

                val position = formAdapter.currentList.indexOfFirst { it.jsonKey == "site" }
                formAdapter.currentList.getOrNull(position)?.let { field ->
                    field.selectedValue = userSite?.name
                    field.defaultValue = userSite
                    field.viewProperties.isReadOnly = false
                }
                viewModel.itemChangedEvent.value = position
            }
        }
    }

    /**
     * Exactly one of the loading view, the list and the error view is visible at a time. Save
     * appears only on SUCCESS, and the scanned-barcode header only in add mode. A null state
     * changes nothing, and LOGOUT also shows an error message with the logout flag.
     */
    private fun handleEditAssetDetailsNetworkState(
        networkState: NetworkState?,
    ) {
        when (networkState?.status) {
            null -> {}
            Status.RUNNING -> {
                binding.loadingLayout.root.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
                binding.errorMessage.root.visibility = View.GONE
                binding.save.visibility = View.GONE
            }

            Status.SUCCESS -> {
                binding.list.visibility = View.VISIBLE
                binding.loadingLayout.root.visibility = View.GONE
                binding.errorMessage.root.visibility = View.GONE
                binding.save.visibility = View.VISIBLE
                if (viewModel.editMode)
                    binding.scannedBarcodesLayout.visibility = View.GONE
                else
                    binding.scannedBarcodesLayout.visibility = View.VISIBLE
            }

            else -> {
                binding.errorMessage.root.visibility = View.VISIBLE
                binding.loadingLayout.root.visibility = View.GONE
                binding.list.visibility = View.GONE
                binding.save.visibility = View.GONE
                binding.errorMessage.message.text = (networkState.message)
                binding.errorMessage.icon.setImageResource(networkState.imageRes)
                if (networkState.status == Status.LOGOUT) {
                    showErrorMessage(networkState.message, true)
                }
            }
        }
    }

    /**
     * Asks for confirmation once the form state holds any value, whether loading, loaded or
     * failed. Otherwise the screen closes at once. Leaving through the dialog closes the screen
     * without setting a result.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewModel.addAssetForm.value != null) {
                val alertDialogBuilder =
                    MaterialAlertDialogBuilder(this@EditAssetDetailsActivity, R.style.AlertDialog)
                        .setTitle(getString(R.string.asset_label_header))
                        .setMessage(getString(R.string.asset_leave_current_activity_message))
                        .setPositiveButton(
                            getString(R.string.request_leave_button)
                        ) { _, _ ->
                            this@EditAssetDetailsActivity.finish()
                        }
                        .setNegativeButton(
                            getString(R.string.cancel)
                        ) { dialog, _ ->
                            dialog.dismiss()
                        }
                alertDialogBuilder.show()
            } else {
                this@EditAssetDetailsActivity.finish()
            }
        }

    }

    /**
     * Shows a progress dialog while the update runs. On SUCCESS it hides the dialog, shows a toast
     * and closes with RESULT_OK. On LOGOUT it shows a logout error. Any other status only hides
     * the dialog and leaves the form open for another try.
     */
    private fun handleEditAssetStatusNetworkState(
        networkState: NetworkState?
    ) {
        when (networkState?.status) {
            null -> {}
            Status.RUNNING -> {
                showProgressDialog(
                    getString(R.string.asset_sending_update),
                    getString(R.string.asset_update_failed)
                )
            }

            Status.SUCCESS -> {
                hideProgressDialog()
                showMessage(
                    getString(R.string.asset_updated),
                    Toast.LENGTH_SHORT
                )
                this.setResult(Activity.RESULT_OK, null)
                this.finish()
            }

            Status.LOGOUT -> {
                hideProgressDialog()
                showErrorMessage(networkState.message, true)
            }

            else -> {
                hideProgressDialog()
            }
        }
    }

    companion object

    /**
     * debounce keeps only the last key in each burst. If A and then B are removed within 500 ms,
     * only fields depending on B are cleared. debounce delivers on a background scheduler, which
     * is why the work is posted to the UI thread.
     */
    private val fieldChangeSubject: PublishSubject<String> = PublishSubject.create<String>().apply {
        debounce(500, TimeUnit.MILLISECONDS)
            .subscribe(
                LambdaObserver<String>(
                    { fieldKey ->
                        runOnUiThread {
                            formAdapter.currentList.forEachIndexed { index, field ->
                                if (field.udfProperty?.dependsOn?.contains(fieldKey) == true) {
                                    field.selectedValue = null
                                    field.defaultValue = null
                                    formAdapter.notifyItemChanged(index)
                                }
                            }
                        }
                    },
                    { it.printStackTrace() },
                    {},
                    {}
                )
            )
    }
}
