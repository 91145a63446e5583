/*
 * Runs the add and edit request form. onCreate copies the intent extras into AddRequestViewModel,
 * wires the click listeners and observers, and on a fresh start asks the view model to load the
 * form. populateTemplateFields builds one row per field and tags it with the field's key; every
 * later value refresh, mandatory marker, error and visibility change finds its row by that tag
 * through findInputLayout. Field values live in the view model's addRequestDataMap and
 * resourcesDataMap. Picker callbacks write a value there, redisplay it with refreshField and push
 * the key into fieldChangeSubject, which runs the field change rules. Events from
 * RequestFafrViewModel then enable, hide, mark as mandatory or refresh other rows.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.adapter.SelectionClickListener
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.SwitchCallback
import com.calvodex.sdp.ondemand.databinding.ActivityAddRequestBinding
import com.calvodex.sdp.ondemand.databinding.LayoutAddRequestInputfieldBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.AddRequestAttachmentsAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.AddRequestMultiSelectAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.IOnAssetListInteraction
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.IOnAttachmentsClicked
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.IResourceAnswerOptionInterface
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.IResourceQuantityInterface
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist.IPickListInterface
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrRuleType
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModelFactory
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.FileUploadDelegate
import com.calvodex.sdp.ondemand.utils.FileUploadDelegateImpl
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.UploadUtil
import com.calvodex.sdp.ondemand.utils.UriRequestBody
import io.reactivex.subjects.PublishSubject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

/**
 * The add/edit request form. Written from its callers: the listeners, observers, bottom sheets and
 * adapters beside it in requests/addrequest reach the form through the members below. The form is
 * built from the template's layout sections, one tagged input row per field; values live in the
 * view model's data map, and field changes are fed to the field-and-form rules (FAFR).
 */
class AddRequestActivity : BaseActivity(), FileUploadDelegate, IOnAttachmentsClicked,
    IOnAssetListInteraction, IResourceAnswerOptionInterface, IResourceQuantityInterface,
    IPickListInterface {

    /**
     * Set in onCreate before any view is touched; as a lateinit property it throws if read before
     * that.
     */
    lateinit var binding: ActivityAddRequestBinding
    /**
     * Scoped to this activity, so bottom sheets that use activityViewModels share this instance
     * and its data maps; viewModel below returns the same object.
     */
    val addRequestViewModel: AddRequestViewModel by viewModels()
    val viewModel: AddRequestViewModel
        get() = addRequestViewModel
    /**
     * Created on first access, using the factory that AddRequestLazyProvider returns;
     * fafrViewModel below returns the same instance.
     */
    val requestFafrViewModel: RequestFafrViewModel by viewModels {
        AddRequestLazyProvider(this, 3).invoke() as RequestFafrViewModelFactory
    }
    val fafrViewModel: RequestFafrViewModel
        get() = requestFafrViewModel
    /**
     * Receives this screen both as the activity and as the FileUploadDelegate, which supplies
     * getActivity and onFileSelected.
     */
    val fileUploadDelegate = FileUploadDelegateImpl(this, this)

    /** Every field edit the user makes is pushed here and runs the field change rules. */
    val fieldChangeSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * The three handlers are inner classes created with the activity, so they read its view models
     * and rows directly.
     */
    val backPressHandler = BackPressHandler()
    val fieldChangeRuleHandler = FieldChangeHandler()
    val mandatoryFieldValidator = FieldValidator()
    val fieldValidator: FieldValidator
        get() = mandatoryFieldValidator
    var loadingDialog: AlertDialog? = null

    /** The web form's result is handed back to this screen's caller (SwitchCallback's default). */
    val addRequestWebViewDialogLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            SwitchCallback(this, 8) as ActivityResultCallback<ActivityResult>
        )

    /**
     * Keys of fields hidden by visibility rules. populateTemplateFields reads it, so a rebuilt
     * form keeps those rows hidden, and isFieldVisible answers from it.
     */
    private val hiddenFields = hashSetOf<String>()
    /**
     * Each adapter is built on first use. The attachments adapter is first used in onCreate;
     * configurationItemsAdapter and spaceAdapter are used here only to be notified in
     * onAssetRemoved.
     */
    private val attachmentsAdapter by lazy { AddRequestLazyProvider(this, 0).invoke() as AddRequestAttachmentsAdapter }
    private val configurationItemsAdapter by lazy { AddRequestLazyProvider(this, 1).invoke() as AddRequestMultiSelectAdapter }
    private val assetsAdapter by lazy { AddRequestLazyProvider(this, 4).invoke() as AddRequestMultiSelectAdapter }
    private val spaceAdapter by lazy { AddRequestLazyProvider(this, 5).invoke() as AddRequestMultiSelectAdapter }

    /**
     * The attach listener is added before super.onCreate because restored fragments attach during
     * super.onCreate after recreation; if it were added later, those sheets would get no receiver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hands the pick-list and resource sheets this screen as their receiver when attached
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is PickListPaginationBottomSheet -> fragment.listener = this
                is PickListNonPaginationBottomSheet -> fragment.addRequestActivity = this
                is ResourcesBottomSheetFragment -> fragment.addRequestActivity = this
            }
        }
        super.onCreate(savedInstanceState)
        binding = ActivityAddRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportEdgeToEdgeIME(binding.root)
        // Bound to this activity's lifecycle and enabled from the start, so every back press goes
        // to BackPressHandler and none finishes the screen directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressHandler.handle()
            }
        })

        // These values are copied from the intent on every onCreate, including after rotation.
        // mode falls back to "create", and isEditMode is true only when action is exactly "edit".
        addRequestViewModel.run {
            templateId = intent.getStringExtra("template_id")
            requestId = intent.getStringExtra("request_id")
            mode = intent.getStringExtra("action") ?: "create"
            mspCustomerId = intent.getStringExtra("msp_customer_id")
            isEditMode = mode == "edit"
            // A request raised for an asset (My assets, asset details) starts with that asset.
            shouldAddAsset = intent.getBooleanExtra("add_request_from_asset_detail", false)
            asset = intent.getParcelableExtra("asset_detail")
        }

        // One listener class serves all five buttons; the number passed with this screen tells
        // them apart.
        binding.ibBack.setOnClickListener(AddRequestActionListener(this, 1))
        binding.ibSave.setOnClickListener(AddRequestActionListener(this, 0))
        binding.fabSubmit.setOnClickListener(AddRequestActionListener(this, 2))
        binding.tvCostDetails.setOnClickListener(AddRequestActionListener(this, 3))
        binding.btnAddAttachment.setOnClickListener(AddRequestActionListener(this, 4))
        binding.rvAttachments.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvAttachments.adapter = attachmentsAdapter
        // Registered after the adapter is set, so the observer hears each later change, including
        // the notifyDataSetChanged calls in populateTemplateFields and onAttachmentClicked.
        attachmentsAdapter.registerAdapterDataObserver(
            AttachmentsDataObserver(this, binding.layoutNoAttachments, binding.rvAttachments)
        )

        // A PublishSubject drops keys sent before anything subscribes, so this subscription must
        // come before any callback can push a key. The rules run synchronously on whichever thread
        // calls onNext.
        fieldChangeSubject.subscribe { requestFafrViewModel.executeOnFieldChangeRules(it) }

        // These observers are tied to the activity's lifecycle, so LiveData delivers only while
        // the screen is at least started. After recreation each observer gets the latest value
        // again.
        addRequestViewModel.getTemplateState().observe(this, SamObserverAdapter(ContentStateObserver(this)))
        addRequestViewModel.createRequestState.observe(this, SamObserverAdapter(NetworkStateObserver(this)))
        addRequestViewModel.attachmentsState.observe(this, SamObserverAdapter(SubmitStateObserver(this)))
        addRequestViewModel.addedRequest.observe(this, SamObserverAdapter(AddRequestCallback(this, 2)))
        addRequestViewModel.networkError.observe(this, SamObserverAdapter(AddRequestCallback(this, 3)))
        addRequestViewModel.formLoadedEvent.observe(this, SamObserverAdapter(AddRequestCallback(this, 4)))
        addRequestViewModel.customScriptEvent.observe(this, SamObserverAdapter(AddRequestCallback(this, 5)))
        addRequestViewModel.submitEvent.observe(this, SamObserverAdapter(AddRequestCallback(this, 6)))
        requestFafrViewModel.loadingEvent.observe(this, SamObserverAdapter(AddRequestCallback(this, 7)))
        requestFafrViewModel.errorEvent.observe(this, SamObserverAdapter(AddRequestCallback(this, 8)))
        requestFafrViewModel.fieldUpdateEvent.observe(this, SamObserverAdapter(AddRequestCallback(this, 12)))
        requestFafrViewModel.mandatoryStateEvent.observe(this, SamObserverAdapter(AddRequestCallback(this, 10)))
        // The event pairs the enabled flag with the field key. A null event or null key is
        // ignored, and so is a key with no row.
        requestFafrViewModel.fieldEnableEvent.observe(this) { event ->
            event?.second?.let { findInputLayout(it)?.editText?.isEnabled = event.first }
        }
        // A null key is ignored. A null visibility is passed on, and updateFieldVisibility then
        // leaves the field as it is.
        requestFafrViewModel.fieldVisibilityEvent.observe(this) { event ->
            event?.second?.let { updateFieldVisibility(it, event.first) }
        }

        // Loads only on a fresh start, so a recreated activity keeps the form its surviving view
        // model already holds.
        if (savedInstanceState == null) {
            if (addRequestViewModel.isAddRequest()) addRequestViewModel.initAddRequest()
            else addRequestViewModel.initEditRequest()
        }
    }

    /**
     * The private delegated attachmentsAdapter property already has a JVM getter with this name
     * and signature, so this function gets another JVM name. Kotlin callers still call
     * getAttachmentsAdapter().
     */
    @JvmName("getAttachmentsAdapterFn")
    fun getAttachmentsAdapter(): AddRequestAttachmentsAdapter = attachmentsAdapter

    /**
     * Returns only the assets adapter, not the configuration item or space adapter.
     */
    fun getListAdapter(): AddRequestMultiSelectAdapter = assetsAdapter

    /**
     * Both getters return the same handler.
     */
    fun getResourceFieldNotifier(): FieldChangeHandler = fieldChangeRuleHandler

    fun getFieldChangeHandler(): FieldChangeHandler = fieldChangeRuleHandler

    /**
     * Builds one tagged input row per field of the template's sections. Hidden fields keep their
     * row but are not shown.
     */
    fun populateTemplateFields() {
        val fieldsLayout = binding.fieldsLayout
        // Old rows are removed first, so calling this again rebuilds the form without duplicate
        // rows or duplicate text watchers.
        fieldsLayout.removeAllViews()
        addRequestViewModel.layoutSections.forEach { section ->
            section.fields.forEach { field ->
                val key = field.name
                val row = LayoutAddRequestInputfieldBinding.inflate(layoutInflater, fieldsLayout)
                // findInputLayout looks rows up by this tag. findViewWithTag returns the first
                // match, so if a key appeared twice only its first row could be reached.
                row.inputLayout.tag = key
                val label = fieldLabel(key)
                row.inputLayout.hint = label
                // A field with no entry in mandatoryFieldsMap is treated as not mandatory.
                val mandatoryState = addRequestViewModel.mandatoryFieldsMap[key]
                updateMandatoryIndicator(row.inputLayout, key, mandatoryState?.updatedMandatoryState == true)
                val editText = row.inputLayout.editText
                // The edit text's tag is false only while code sets the stored value and true
                // otherwise; refreshField does the same, so a text change can be told apart from
                // typing.
                editText?.tag = false
                editText?.setText(displayValueOf(addRequestViewModel.addRequestDataMap[key]))
                editText?.tag = true
                editText?.isEnabled = !addRequestViewModel.readOnlyFields.contains(key)
                // Picker fields are not focusable, so a tap opens the picker instead of the
                // keyboard. "requester" has its own action. Any other key passes its parent field,
                // or "" when it has none: "item" passes "subcategory", "site" passes "".
                if (isPickListField(key)) {
                    editText?.isFocusable = false
                    editText?.setOnClickListener(
                        if (key == "requester") AddRequestActionListener(this, 5)
                        else SelectionClickListener(this, key, PARENT_FIELDS[key] ?: "", label, false)
                    )
                } else {
                    // The watcher is added after the stored value is set, so showing the initial
                    // value is not reported as an edit.
                    editText?.addTextChangedListener(FieldTextWatcher(this, key, row.inputLayout))
                }
                row.rootLayout.visibility = if (hiddenFields.contains(key)) View.GONE else View.VISIBLE
                fieldsLayout.addView(row.rootLayout)
            }
        }
        binding.tvCostDetails.visibility = if (addRequestViewModel.hasCostDetails) View.VISIBLE else View.GONE
        attachmentsAdapter.notifyDataSetChanged()
    }

    private fun fieldLabel(key: String): String =
        addRequestViewModel.requestMetaInfo?.getFieldName(key) ?: key

    /** Object fields and pick-list UDFs are chosen from a list instead of typed. */
    private fun isPickListField(key: String): Boolean {
        if (PICK_LIST_FIELDS.contains(key)) return true
        // UDF keys may carry the "udf_fields." prefix, which is stripped before the lookup:
        // "udf_fields.x" is looked up as "x". Only the "Pick List" and "Radio Button" display
        // types count as picker fields.
        val displayType = addRequestViewModel.requestMetaInfo?.getUdfProperty(key.removePrefix("udf_fields."))?.displayType
        return displayType == "Pick List" || displayType == "Radio Button"
    }

    private fun displayValueOf(data: AddRequestData?): String? {
        if (data == null) return null
        // The first non-null value in this order is shown. An object item whose name is null falls
        // through to the string, and list kinds are joined with ", ".
        return data.addRequestObjectItem?.name
            ?: data.string
            ?: data.udfDataItem?.displayValue
            ?: data.requestUdfReferenceEntity?.name
            ?: data.listOfStrings?.joinToString()
            ?: data.addRequestListItem?.joinToString { it.name.orEmpty() }
            ?: data.requestUdfMultiReferenceEntity?.joinToString { it.name.orEmpty() }
    }

    /**
     * Edit texts carry Boolean tags, so a string key matches only a row's input layout. It returns
     * null for a key with no row.
     */
    private fun findInputLayout(key: String): TextInputLayout? =
        binding.fieldsLayout.findViewWithTag(key)

    fun isFieldVisible(key: String): Boolean = !hiddenFields.contains(key)

    /**
     * A mandatory field must hold a non-empty value; otherwise its error is shown and false is
     * returned.
     */
    fun validateMandatoryField(key: String, isMandatory: Boolean): Boolean {
        if (!isMandatory) return true
        val data = addRequestViewModel.addRequestDataMap[key]
        val resourceData = addRequestViewModel.resourcesDataMap[key]
        // Question keys ("qstn_…") and any key that has resource data are checked in
        // resourcesDataMap. There the field is empty when it has no entry, or when its string is
        // blank and its list has no items. Other fields are empty when they have no value, when
        // AddRequestData reports itself empty, or when the string is blank, so "  " counts as
        // empty.
        val isEmpty = if (key.startsWith("qstn_") || resourceData != null) {
            resourceData == null || (resourceData.string.isNullOrBlank() && resourceData.resourcesListData.isEmpty())
        } else {
            data == null || data.isEmpty() || (data.string != null && data.string!!.isBlank())
        }
        if (isEmpty) {
            showMandatoryFieldError(key)
            return false
        }
        return true
    }

    fun showMandatoryFieldError(key: String) {
        val inputLayout = findInputLayout(key)
        // Scrolls to the row so the error can be seen. A key with no row gets a snackbar instead.
        if (inputLayout != null) {
            inputLayout.isErrorEnabled = true
            inputLayout.error = getString(R.string.field_is_mandatory)
            binding.nestedSv.smoothScrollTo(0, (inputLayout.parent as View).top)
        } else {
            showSnackBar(binding.fabSubmit, getString(R.string.field_is_mandatory))
        }
    }

    /** Puts the field's value into map in the shape the server takes for its kind of data. */
    fun addFieldValueToMap(key: String, map: HashMap<String, Any?>) {
        val data = addRequestViewModel.addRequestDataMap[key]
        // The first matching kind decides the shape: an object becomes {"id", "name"}, a list
        // becomes a list of such maps, and a UDF becomes {"value"}. Anything else becomes the
        // trimmed string, so " abc " becomes "abc". A missing value still puts the key into map,
        // with null as its value.
        map[key] = when {
            data == null -> null
            data.addRequestObjectItem != null -> mapOf(
                "id" to data.addRequestObjectItem?.id,
                "name" to data.addRequestObjectItem?.name
            )
            data.addRequestListItem != null -> data.addRequestListItem?.map { mapOf("id" to it.id, "name" to it.name) }
            data.udfDataItem != null -> mapOf("value" to data.udfDataItem?.value)
            data.listOfStrings != null -> data.listOfStrings
            data.boolean != null -> data.boolean
            else -> data.string?.trim()
        }
    }

    /**
     * Does nothing when the key has no row.
     */
    fun updateMandatoryIndicator(key: String, isMandatory: Boolean) {
        findInputLayout(key)?.let { updateMandatoryIndicator(it, key, isMandatory) }
    }

    private fun updateMandatoryIndicator(inputLayout: TextInputLayout, key: String, isMandatory: Boolean) {
        val label = fieldLabel(key)
        // The label is read again on each call, so turning the mandatory state off removes the
        // star: "Priority *" goes back to "Priority".
        inputLayout.hint = if (isMandatory) "$label *" else label
    }

    /** A null state leaves the field as it is. */
    fun updateFieldVisibility(key: String, isVisible: Boolean?) {
        // hiddenFields is updated even when the key has no row yet, so a later
        // populateTemplateFields applies the change.
        if (isVisible == null) return
        if (isVisible) hiddenFields.remove(key) else hiddenFields.add(key)
        (findInputLayout(key)?.parent as View?)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /** A rule changed the value of key; requestCode tells which kind of value was cleared. */
    fun handleRequestCode(requestCode: Int, key: String) {
        // Code 0 is treated as a value change that reruns the rules. Every other code,
        // REQUEST_CODE_NONE included, only redisplays the row.
        if (requestCode == 0) {
            onFieldValueChanged(key)
        } else {
            refreshField(key)
        }
    }

    /** Shows the stored value of key in its row without reporting it as a user edit. */
    fun refreshField(key: String) {
        // Besides showing the value, this clears any mandatory error the row had.
        findInputLayout(key)?.let { inputLayout ->
            inputLayout.editText?.tag = false
            inputLayout.editText?.setText(displayValueOf(addRequestViewModel.addRequestDataMap[key]))
            inputLayout.editText?.tag = true
            inputLayout.error = null
            inputLayout.isErrorEnabled = false
        }
    }

    fun updateFieldView(key: String) = refreshField(key)

    private fun onFieldValueChanged(key: String) {
        // The row shows the new value before the rules run, since the rules can change other
        // fields while they react to this one.
        refreshField(key)
        fieldChangeSubject.onNext(key)
    }

    /** A status change picked by a rule is applied as the value of the field. */
    fun applyFafrRule(item: AddRequestDataItem, fafrRuleType: FafrRuleType) {
        // The picked item is always stored under "status". Rules of other types set it without
        // running the field change rules.
        addRequestViewModel.addRequestDataMap["status"] = AddRequestData(addRequestObjectItem = item)
        refreshField("status")
        if (fafrRuleType == FafrRuleType.ON_FIELD_CHANGE) fieldChangeSubject.onNext("status")
    }

    /** A picked object becomes the field's value; picking nothing clears it. */
    override fun onSdpObjectPicked(sdpObject: SDPObjectFaFr?, tag: String) {
        // The value is written before the requester fields and before the rules run, so the rules
        // see the new value.
        if (sdpObject == null) addRequestViewModel.clearFieldValue(tag)
        else addRequestViewModel.addRequestDataMap[tag] = AddRequestData(addRequestObjectItem = sdpObject.toAddRequestDataItem())
        if (tag == "requester") {
            // Clearing the requester also clears requesterName. requester is set only when the
            // picked object is a RequestListResponse.Request.Requester, and is null otherwise.
            addRequestViewModel.requesterName = sdpObject?.name
            addRequestViewModel.requester = sdpObject as? RequestListResponse.Request.Requester
        }
        onFieldValueChanged(tag)
        // Runs after the field change rules for tag have been triggered.
        requestFafrViewModel.resetDependencyFields(tag)
    }

    override fun onUdfPicked(item: RequestListResponse.Request.UdfData?, tag: String) {
        // A picked UDF value is stored as its display string, so addFieldValueToMap sends that
        // text, trimmed.
        if (item == null) addRequestViewModel.addRequestDataMap.remove(tag)
        else addRequestViewModel.addRequestDataMap[tag] = AddRequestData(string = item.displayValue)
        onFieldValueChanged(tag)
    }

    override fun onReferencePicked(item: RequestUdfReferenceEntity?, tag: String, id: String, isViewOnly: Boolean) {
        if (item == null) addRequestViewModel.addRequestDataMap.remove(tag)
        else addRequestViewModel.addRequestDataMap[tag] = AddRequestData(requestUdfReferenceEntity = item)
        onFieldValueChanged(tag)
    }

    /** A typed requester name that matches no one is sent as the requester's name. */
    override fun onStringPicked(string: String, tag: String) {
        // The requester name is kept aside as well, and the value is stored as a plain string.
        if (tag == "requester") addRequestViewModel.requesterName = string
        addRequestViewModel.addRequestDataMap[tag] = AddRequestData(string = string)
        onFieldValueChanged(tag)
    }

    fun updateResourceQuantity(quantity: Int, key: String, resourceId: String) {
        // Every resource in the question's list whose id matches gets the new quantity. The rules
        // are notified even when the key has no entry and nothing changes.
        addRequestViewModel.resourcesDataMap[key]?.resourcesListData
            ?.filter { it.id == resourceId }
            ?.forEach { it.quantity = quantity }
        fieldChangeRuleHandler.notifyFieldChanged(key)
    }

    override fun onAnswerOptionSelected(selectedOptionId: String, tag: String) {
        // Only the rules are notified; the chosen option is not stored here.
        fieldChangeRuleHandler.notifyFieldChanged(tag)
    }

    /** A single-choice answer replaces the question's answer; null clears it. */
    override fun onResourceAnswerChanged(resourceData: AddRequestResourcesData.ResourceData?, questionId: String) {
        // The whole answer list is replaced: picking B after A leaves only B. Null leaves an empty
        // list, which validateMandatoryField counts as empty.
        addRequestViewModel.resourcesDataMap[questionId] =
            AddRequestResourcesData(resourcesListData = if (resourceData == null) arrayListOf() else arrayListOf(resourceData))
        fieldChangeRuleHandler.notifyFieldChanged(questionId)
    }

    /** Adds a chip for a typed notify address; the chip's close icon removes it again. */
    fun addEmailChip(chipGroup: ChipGroup, inputLayout: TextInputLayout, email: String) {
        val emailIds = addRequestViewModel.getEmailIds()
        // An address already in the list adds no chip and runs no rules, but the input is cleared
        // in both cases.
        if (!emailIds.contains(email)) {
            emailIds.add(email)
            val chip = Chip(this)
            chip.text = email
            chip.isCloseIconVisible = true
            chip.setOnCloseIconClickListener(ChipRemoveListener(this, email, chipGroup, chip, 0))
            chipGroup.addView(chip)
            fieldChangeRuleHandler.onFieldChanged("email_ids_to_notify")
        }
        inputLayout.editText?.setText("")
    }

    fun uploadFile(filePart: MultipartBody.Part) {
        addRequestViewModel.uploadAttachment(filePart)
    }

    fun getFileDetails(uri: Uri): MultipartBody.Part {
        // An unknown MIME type gives a null media type. The body reads the file through the
        // content resolver.
        val mediaType = SDPUtil.getMimeType(uri, this)?.toMediaTypeOrNull()
        val requestBody = UriRequestBody(mediaType, contentResolver, uri)
        val fileName = SDPUtil.getFileName(uri, this)
        // The part is sent under the name "filename", with hyphens in the file name turned into
        // underscores: "my-file.pdf" becomes "my_file.pdf".
        return MultipartBody.Part.createFormData("filename", fileName?.replace("-", "_"), requestBody)
    }

    override fun getActivity(): AppCompatActivity = this

    override fun onFileSelected(fileUri: Uri) {
        // Any exception from the size check or from building the part is shown as a short toast,
        // and nothing is uploaded.
        try {
            UploadUtil.checkFileSize(fileUri, this)
            uploadFile(getFileDetails(fileUri))
        } catch (e: Exception) {
            showToast(e.message ?: "Unknown error occurred while validating the image.", Toast.LENGTH_SHORT)
        }
    }

    override fun onAttachmentClicked(position: Int) {
        // A tap removes the attachment at that position, so position must be a valid index into
        // the attachments list.
        addRequestViewModel.attachments.removeAt(position)
        attachmentsAdapter.notifyDataSetChanged()
    }

    override fun onAssetClicked(assetId: String) {
        currentFocus?.clearFocus()
    }

    override fun onSearchVisibilityChanged(isSearchVisible: Boolean) {
        binding.fabSubmit.visibility = if (isSearchVisible) View.GONE else View.VISIBLE
    }

    override fun onAssetSearched(searchTerm: String) {
        addRequestViewModel.assetSearchTerm = searchTerm
    }

    override fun onSelectionChanged(isItemSelected: Boolean) {
        // The flag is not read; every change in the selection runs the rules for "assets".
        fieldChangeRuleHandler.onFieldChanged("assets")
    }

    override fun onAssetRemoved(asset: Any) {
        // The object is removed from whichever of the three lists holds it, and all three adapters
        // are refreshed.
        addRequestViewModel.getSelectedAssets().remove(asset)
        addRequestViewModel.getSelectedConfigurationItems().remove(asset)
        addRequestViewModel.getSpaces().remove(asset)
        assetsAdapter.notifyDataSetChanged()
        configurationItemsAdapter.notifyDataSetChanged()
        spaceAdapter.notifyDataSetChanged()
    }

    override fun onClearAll() {
        // Only the selected assets are cleared; configuration items and spaces stay as they are.
        addRequestViewModel.getSelectedAssets().clear()
        assetsAdapter.notifyDataSetChanged()
    }

    /**
     * Back asks before a filled-in form is thrown away: save locally and leave, or stay.
     */
    inner class BackPressHandler {
        fun handle() {
            // With no field value in the map, the screen closes without asking.
            if (addRequestViewModel.addRequestDataMap.isEmpty()) {
                finish()
                return
            }
            MaterialAlertDialogBuilder(this@AddRequestActivity, R.style.MaterialCustomAddRequestAlertDialogTheme).apply {
                setTitle(getString(R.string.alert_dialog_title_save_request_form))
                setMessage(getString(R.string.alert_dialog_body_request_form_save_options))
                setPositiveButton(getString(R.string.yes), AddRequestDialogClickListener(this@AddRequestActivity, 1))
                // Cancel only closes the dialog, and the form stays open.
                setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                show()
            }
        }
    }

    /** Reports a changed field, so that the field change rules run for it. */
    inner class FieldChangeHandler {
        /**
         * onFieldChanged and notifyFieldChanged both go through the subject. executeOnFieldChange
         * runs the rules directly, without the subject.
         */
        fun onFieldChanged(key: String) = fieldChangeSubject.onNext(key)
        fun notifyFieldChanged(key: String) = fieldChangeSubject.onNext(key)
        fun executeOnFieldChange(key: String) = requestFafrViewModel.executeOnFieldChangeRules(key)
    }

    /** Checks a field against its current mandatory state and clears shown errors. */
    inner class FieldValidator {
        /**
         * A field with no mandatory state counts as not mandatory, so it passes.
         */
        fun validate(key: String): Boolean =
            validateMandatoryField(key, addRequestViewModel.mandatoryFieldsMap[key]?.updatedMandatoryState == true)

        fun clearError(key: String) {
            findInputLayout(key)?.let {
                it.error = null
                it.isErrorEnabled = false
            }
        }
    }

    companion object {
        /**
         * handleRequestCode sends this code, like every code other than 0, to refreshField.
         */
        const val REQUEST_CODE_NONE = -1

        private val PICK_LIST_FIELDS = setOf(
            "category", "subcategory", "item", "site", "group", "technician", "service_category",
            "requester", "on_behalf_of", "editor", "priority", "urgency", "impact", "level", "mode",
            "status", "request_type"
        )

        /** A field whose options depend on another field names that field here. */
        private val PARENT_FIELDS = mapOf(
            "subcategory" to "category", "item" to "subcategory", "group" to "site"
        )
    }
}
