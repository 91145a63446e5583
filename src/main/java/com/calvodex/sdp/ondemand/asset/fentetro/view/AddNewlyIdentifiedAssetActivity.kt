/*
 * Collects the details of an asset newly found during an audit, lets the user attach files to it,
 * and submits the result. onCreate reads the audit id and options from the intent, binds observers
 * to the view model's state LiveData, and asks the view model for the form only when no form state
 * exists yet. Form rows report user actions through the EditAssetFieldHandler callbacks, which
 * open option choosers, the scanner or confirmation dialogs, and the view model answers through
 * item-changed and error-position events. Files picked in the chooser become multipart uploads,
 * and the view model's attachment list drives both the attachment rows and the header count.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.adapter.EditAssetFieldHandler
import com.calvodex.sdp.ondemand.asset.adapter.EditAssetFormAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AttachmentHeaderAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAttachmentsAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AddNewlyIdentifiedAssetViewModel
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.view.AssetFieldOptionChooserFragment
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.databinding.ActivityAddNewlyIdentifiedAssetBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.FileUploadDelegate
import com.calvodex.sdp.ondemand.utils.FileUploadDelegateImpl
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.prepareForUpload
import java.io.File
import com.calvodex.sdp.ondemand.utils.requestFieldFocus
import app.actions.DialogClickListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Acts as the file-upload delegate, the attachment removal listener and the form field handler, so
 * the adapters and the chooser sheet call back into this activity.
 */
class AddNewlyIdentifiedAssetActivity : BaseActivity(),
    FileUploadDelegate,
    AuditAttachmentsAdapter.IOnItemRemovalListener, EditAssetFieldHandler {

    val viewModel: AddNewlyIdentifiedAssetViewModel by viewModels()

    lateinit var binding: ActivityAddNewlyIdentifiedAssetBinding

    /**
     * Row whose scanner or option chooser was opened last; -1 means no row is recorded, and
     * resultCallback then skips the refresh.
     */
    var selectedItemPosition: Int = -1

    lateinit var auditId: String
    /**
     * Upper bound on attachments checked in onHeaderAddAction; replaced by the intent extra in
     * onCreate, which also falls back to 1.
     */
    private var allowedAttachmentsCount = 1
    /**
     * Site restored into the "site" row when the user clears the retain-user-site option in
     * onFieldCleared.
     */
    var defaultSite: SDPSiteObject? = null
    private var mspCustomerId:String? = null

    val fileUploadDelegate = FileUploadDelegateImpl(this, this)

    /**
     * Receives this activity as its field handler, so every row action below arrives through the
     * EditAssetFieldHandler overrides.
     */
    val editAssetFormAdapter: EditAssetFormAdapter = EditAssetFormAdapter(this)

    val attachmentHeaderAdapter: AttachmentHeaderAdapter by lazy {
        AttachmentHeaderAdapter(true, ::onHeaderAddAction)
    }
    val auditAttachmentsAdapter = AuditAttachmentsAdapter(this)
    /**
     * ISOLATED_STABLE_IDS keeps the stable ids of the header and the attachment rows apart, so
     * equal ids in the two adapters cannot collide.
     */
    private val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS).build(),
            attachmentHeaderAdapter,
            auditAttachmentsAdapter
        )
    }

    /**
     * Opens the file chooser only while fewer files than allowed are attached; with a limit of 1
     * and one file already attached, the toast reports the limit of 1 instead.
     */
    private fun onHeaderAddAction() {
        if (auditAttachmentsAdapter.attachments.size < allowedAttachmentsCount) {
            FileChooserBottomSheetFragment().show(supportFragmentManager, null)
        } else {
            showToast(
                getString(
                    R.string.asset_audit_more_attachments_not_allowed_msg,
                    allowedAttachmentsCount
                ),
                0
            )
        }
    }

    private val scannerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::resultCallback)

    /**
     * Only a successful scan refreshes the recorded row, letting it redraw with the value stored
     * while the scanner ran.
     */
    private fun resultCallback(result: ActivityResult) {
        if (result.resultCode == RESULT_OK && selectedItemPosition != -1) {
            editAssetFormAdapter.notifyItemChanged(selectedItemPosition)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, because fragments the manager restores after
        // recreation attach during that call and would otherwise miss the upload callback.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is FileChooserBottomSheetFragment) {
                fragment.onSourceSelected = NewlyIdentifiedAssetCallbacks(this, NewlyIdentifiedAssetCallbacks.ACTION_UPLOAD_ATTACHMENT_FILE_FROM)
            }
        }
        if (savedInstanceState != null) {
            selectedItemPosition = savedInstanceState.getInt("selected_item_position", -1)
        }
        // The audit id is required; without it the activity throws rather than start with a form
        // it cannot load or submit.
        auditId = intent.getStringExtra("asset_audit_id")
            ?: throw IllegalStateException("Asset audit id cannot be null")
        intent.getStringArrayListExtra("mandatory_fields")
        allowedAttachmentsCount = intent.getIntExtra("allowed_attachments_count", 1)
        // From API 33 the typed getParcelableExtra overload is used, and older releases take the
        // untyped one.
        defaultSite = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("default_site", SDPSiteObject::class.java)
        } else {
            intent.getParcelableExtra("default_site")
        }
        mspCustomerId = intent.getStringExtra("msp_customer_id")
        super.onCreate(savedInstanceState)
        binding = ActivityAddNewlyIdentifiedAssetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportEdgeToEdgeIME(binding.root)

        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.ivMarkFenteTro.setOnClickListener {
            viewModel.validateAndSubmit(auditId, editAssetFormAdapter.currentList)
        }
        viewModel.apply {
            // RUNNING hides the form and the submit action behind the loader, SUCCESS shows both,
            // and any other status shows the empty message with the state's text and image, adding
            // the logout dialog for LOGOUT.
            newAssetFormState.observe(this@AddNewlyIdentifiedAssetActivity) { networkState ->
                when (networkState?.status) {
                    null -> {}
                    Status.RUNNING -> {
                        binding.loading.root.visibility = View.VISIBLE
                        binding.rvAddNewAssetForm.visibility = View.GONE
                        binding.ivMarkFenteTro.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.GONE
                    }
                    Status.SUCCESS -> {
                        binding.loading.root.visibility = View.GONE
                        binding.rvAddNewAssetForm.visibility = View.VISIBLE
                        binding.emptyMessage.root.visibility = View.GONE
                        binding.ivMarkFenteTro.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.loading.root.visibility = View.GONE
                        binding.rvAddNewAssetForm.visibility = View.GONE
                        binding.ivMarkFenteTro.visibility = View.GONE
                        binding.emptyMessage.root.visibility = View.VISIBLE
                        binding.emptyMessage.message.text = networkState.message
                        binding.emptyMessage.icon.setImageResource(networkState.imageRes)
                        if (networkState.status == Status.LOGOUT) {
                            showLogoutDialog(networkState.message, true)
                        }
                    }
                }
            }

            submitState.observe(this@AddNewlyIdentifiedAssetActivity) { networkState ->
                when (networkState?.status) {
                    null -> {}
                    Status.RUNNING -> {
                        val dialogTitle = this@AddNewlyIdentifiedAssetActivity.getString(R.string.description_saving_changes)
                        val dialogMessage =  this@AddNewlyIdentifiedAssetActivity.getString(R.string.msg_saving_changes)
                        showProgressDialog(dialogTitle, dialogMessage)
                    }
                    // A successful submit returns RESULT_OK to the caller and closes the screen.
                    Status.SUCCESS -> {
                        hideProgressDialog()
                        setResult(RESULT_OK)
                        finish()
                    }
                    Status.LOGOUT -> {
                        // Any open alert is dismissed first so the logout dialog is the one left
                        // on screen.
                        dismissAlertDialog()
                        hideProgressDialog()
                        showLogoutDialog(networkState.message, true)
                    }
                    else -> {
                        hideProgressDialog()
                    }
                }
            }

            attachmentUploadState.observe(this@AddNewlyIdentifiedAssetActivity) { networkState ->
                when (networkState?.status) {
                    null -> {}
                    Status.RUNNING -> {
                        val dialogTitle = this@AddNewlyIdentifiedAssetActivity.getString(R.string.description_uploading_attachment)
                        val dialogMessage =  this@AddNewlyIdentifiedAssetActivity.getString(R.string.msg_uploading_attachment)
                        showProgressDialog(dialogTitle, dialogMessage)
                    }
                    Status.SUCCESS -> {
                        hideProgressDialog()
                    }
                    Status.LOGOUT -> {
                        dismissAlertDialog()
                        hideProgressDialog()
                        showLogoutDialog(networkState.message, true)
                    }
                    else -> {
                        hideProgressDialog()
                    }
                }
            }
        }

        viewModel.messageEvent.observe(this) { event ->
            (event as? MessageReporter)?.report(this)
        }
        // A null list counts as empty; the header is told the new count and redrawn at its fixed
        // index.
        viewModel.attachments.observe(this) {
            auditAttachmentsAdapter.setAttachments(it ?: emptyList())
            attachmentHeaderAdapter.attachmentCount = it?.size ?: 0
            attachmentHeaderAdapter.notifyItemChanged(ATTACHMENTS_HEADER_INDEX)
        }
        viewModel.assetDetails.observe(this) {
            editAssetFormAdapter.submitList(it)
        }
        viewModel.itemChangedEvent.observe(this) { position ->
            editAssetFormAdapter.notifyItemChanged(position)
        }
        // The cast is optional, so a row that is not laid out or is not a form row gets no error
        // and no focus.
        viewModel.errorPositionEvent.observe(this) { position ->
            val item =
                binding.rvAddNewAssetForm.findViewHolderForAdapterPosition(position) as? EditAssetFormAdapter.ViewHolder
            if (item != null) {
                val errorMessage = this@AddNewlyIdentifiedAssetActivity.getString(R.string.error_field_mandatory)
                with(item.textInputLayout) {
                    error = errorMessage
                    requestFieldFocus()
                }
            }
        }

        binding.rvAddNewAssetForm.layoutManager = LinearLayoutManager(this)
        binding.rvAddNewAssetForm.adapter = concatAdapter
        // Seeds the header count from any list the view model already holds, such as one kept
        // across a configuration change.
        attachmentHeaderAdapter.attachmentCount = viewModel.attachments.value?.size ?: 0
        attachmentHeaderAdapter.notifyItemChanged(0)

        // Fetches only while the form state has no value, so a recreated activity reuses the form
        // its view model already loaded; asset_name is required at this point.
        if (viewModel.newAssetFormState.value == null) {
            val assetName = intent.getStringExtra("asset_name")
                ?: throw IllegalStateException("asset name value cannot be null")
            val assetUser: AssetUsersResponse.User? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("asset_user", AssetUsersResponse.User::class.java)
            } else {
                intent.getParcelableExtra("asset_user")
            }
            viewModel.fetchNewAssetForm(auditId, assetName, assetUser)
        }
    }

    override fun onError(cameraImageFilePath: String) {
        // The image is validated first, and only a validated file is passed on to the upload.
        viewModel.validateImageFile(cameraImageFilePath).observe(this@AddNewlyIdentifiedAssetActivity) { result ->
            result.fold(
                { path -> onFileSelected(File(path).prepareForUpload(this)) },
                { error -> showToast(error.message, 0) }
            )
        }
    }

    /**
     * Reads the whole stream into memory; a null stream gives an empty body and an unknown MIME
     * type a body with no media type. Hyphens in the name become underscores, so "scan-01.jpg" is
     * sent as "scan_01.jpg" in the "filename" part.
     */
    fun buildAttachmentPart(uri: Uri): MultipartBody.Part {
        return contentResolver.openInputStream(uri).use { iStream ->
            val attachmentBytes = iStream?.readBytes() ?: ByteArray(0)
            val mimeType = SDPUtil.getMimeType(uri, this)
            val requestFile = attachmentBytes.toRequestBody(mimeType?.toMediaTypeOrNull())
            val imageFileName = SDPUtil.getFileName(uri, this)?.replace("-","_")
            MultipartBody.Part.createFormData("filename", imageFileName, requestFile)
        }
    }

    override fun onFileSelected(uri: Uri) {
        // Any failure while reading the file or starting the upload is shown as a snackbar instead
        // of leaving the activity.
        try {
            val multipartBody = buildAttachmentPart(uri)
            viewModel.uploadAttachment(auditId, multipartBody)
        } catch (ex: Exception) {
            showSnackBar(binding.root, ex.message.toString())
        }
    }

    /**
     * Drops every entry with that file id from a copy of the list; when the view model holds no
     * list, null is posted and the observer treats it as empty.
     */
    override fun onItemRemoved(fileId: String) {
        val attachments = viewModel.attachments.value?.toMutableList()
        if (!attachments.isNullOrEmpty()) {
            attachments.removeIf { it.fileId == fileId }
        }
        viewModel.attachments.postValue(attachments)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    /**
     * Redraws the row so it shows the selection already stored in the item.
     */
    override fun onFieldSelected(position: Int, editAssetFormDetail: EditAssetDetail) {
        editAssetFormAdapter.notifyItemChanged(position)
    }

    override fun onFieldValueChanged(position: Int, editAssetFormDetail: EditAssetDetail) {

    }

    /**
     * Skips the call while an option chooser is already showing, so repeated taps do not stack
     * sheets.
     */
    override fun onFieldReset(position: Int, editAssetFormDetail: EditAssetDetail) {
        val fragmentExists =
            supportFragmentManager.fragments.any { it is AssetFieldOptionChooserFragment }
        if (!fragmentExists) {
            selectedItemPosition = position
            val selectedProductType = viewModel.assetDetails.value?.find { it.jsonKey == "product_type" }?.defaultValue as? SDPObjectFaFr
            // A product can be chosen only after a product type; without one, the row shows an
            // error and takes focus, and no chooser opens.
            if (editAssetFormDetail.jsonKey == "product" && selectedProductType == null) {
                val viewHolder =
                    binding.rvAddNewAssetForm.findViewHolderForAdapterPosition(position) as? EditAssetFormAdapter.ViewHolder
                if (viewHolder != null) {
                    val requestError = this.getString(R.string.technician_no_active_assets_msg)
                    viewHolder.textInputLayout.apply {
                        error = requestError
                        requestFieldFocus()
                    }

                }
                return
            }
            // Product and product type use their own endpoints; any other key is appended to the
            // audit's path, so a key "state" ends the href in "/newly_identified_asset/state".
            val url = when (editAssetFormDetail.jsonKey) {
                "product" -> "/technician_asset_audits/$auditId/newly_identified_asset/_get_products"
                "product_type" -> "/technician_asset_audits/$auditId/newly_identified_asset/_product_type_hierarchy"
                else -> "/technician_asset_audits/$auditId/newly_identified_asset/${editAssetFormDetail.jsonKey}"
            }
            // The current department id and product type go along with the request, so the chooser
            // can narrow its options by them.
            val bottomSheetDialog = AssetFieldOptionChooserFragment.newInstance(
                title = editAssetFormDetail.title,
                assetId = null,
                jsonKey = editAssetFormDetail.jsonKey,
                href = url,
                mspCustomerId = mspCustomerId,
                isSelectedOptionNeeded = editAssetFormDetail.isSelectOptionNeeded,
                departmentId = (viewModel.assetDetails.value?.find { it.jsonKey == "department" }?.defaultValue as? SDPObjectFaFr)?.id,
                productType = selectedProductType
            )
            bottomSheetDialog.show(supportFragmentManager, null)
        }
    }

    override fun onFieldCleared(editAssetFormDetail: EditAssetDetail) {
        // Only the retain-user-site row reacts; while its value is true, the user must confirm
        // before the site can change.
        if (editAssetFormDetail.jsonKey == "retain_user_site") {
            if (editAssetFormDetail.defaultValue == true) {
                MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
                    setTitle(R.string.confirmation_dialog_title)
                    setMessage(R.string.change_dept_confirmation)
                    setPositiveButton(R.string.action_proceed, SiteSelectionDialogListener(this@AddNewlyIdentifiedAssetActivity))
                    setNegativeButton(R.string.action_cancel, DialogClickListener(1, editAssetFormDetail, this@AddNewlyIdentifiedAssetActivity))
                }.show()
            } else {
                // Otherwise the site row gets back the default site and becomes editable. The item
                // is changed in place, so the row is redrawn through itemChangedEvent rather than
                // by submitting a new list.
                val position = editAssetFormAdapter.currentList.indexOfFirst { it.jsonKey == "site" }
                editAssetFormAdapter.currentList.getOrNull(position)?.apply {
                    this.selectedValue = defaultSite?.name
                    this.defaultValue = defaultSite
                    this.viewProperties.isReadOnly = false
                }
                viewModel.itemChangedEvent.postValue(position)
            }
        }
    }

    override fun onFieldAdded(position: Int, editAssetFormDetail: EditAssetDetail) {
        // The flag tells the scanner to return a value for an input field, and the position
        // recorded here is the row refreshed in resultCallback.
        val intent = Intent(this, AssetsScannerActivity::class.java)
        intent.putExtra("edit_asset_input_field_scan", true)
        scannerLauncher.launch(intent)
        selectedItemPosition = position
    }

    override fun onFieldUpdated(position: Int, editAssetFormDetail: EditAssetDetail) {

    }

    // Replaces the entry in a copy of the form list; the adapter's list is left as it is.
    override fun onFieldMoved(from: Int, editAssetFormDetail: EditAssetDetail) {
        // The copy is handed to the view model as the list to change.
        viewModel.updateEditAssetDetail(ArrayList(editAssetFormAdapter.currentList), from, editAssetFormDetail)
    }

    override fun onFieldRemoved(editAssetFormDetail: EditAssetDetail) {

    }

    /**
     * Keeps the recorded row across recreation, so a scanner result that arrives afterwards still
     * refreshes the right row.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_item_position", selectedItemPosition)
    }

    companion object {
        /**
         * The header adapter's single row, redrawn whenever the attachment count changes.
         */
        private const val ATTACHMENTS_HEADER_INDEX = 0
    }

}
