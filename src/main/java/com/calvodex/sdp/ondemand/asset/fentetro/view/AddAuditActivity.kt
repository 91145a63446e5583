/*
 * Runs the form that marks one asset in an asset audit as audited: it shows the asset's fixed
 * details, lets the user pick a user, audit state and sub state from server lists, edit location
 * and comments, and attach files. Asset details from the launching intent go into
 * AddAuditViewModel once and are copied back into the views on every creation, so they survive
 * recreation. Picks made in AssetFieldOptionChooserFragment come back through a callback set when
 * the fragment attaches. The view model's LiveData streams then drive the progress dialogs, the
 * attachment list and the result sent back to the caller.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AttachmentHeaderAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAttachmentsAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.model.AuditStateResponse
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AddAuditViewModel
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.view.AssetFieldOptionChooserFragment
import com.calvodex.sdp.ondemand.databinding.ActivityAddFenteTroBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.FileUploadDelegate
import com.calvodex.sdp.ondemand.utils.FileUploadDelegateImpl
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.isRequired
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Serves as its own upload delegate and attachment-removal listener, so the upload helper and the
 * adapter call back into this activity.
 */
class AddAuditActivity : BaseActivity(), FileUploadDelegate, AuditAttachmentsAdapter.IOnItemRemovalListener {

    val viewModel: AddAuditViewModel by viewModels()
    lateinit var binding: ActivityAddFenteTroBinding
    val fileUploadDelegate = FileUploadDelegateImpl(this, this)
    val attachmentsAdapter = AuditAttachmentsAdapter(this)
    /**
     * The provider's kind-1 result is cast to the header adapter; it stays unbuilt until its first
     * use.
     */
    val attachmentHeaderAdapter by lazy { AddAuditAdapterProvider(this, 1).invoke() as AttachmentHeaderAdapter }
    /**
     * The header comes before the attachment rows, so the header is always position 0, which is
     * why the form refreshes it with notifyItemChanged(0).
     */
    private val concatAdapter by lazy { ConcatAdapter(attachmentHeaderAdapter, attachmentsAdapter) }
    var pendingUploadId: String? = null
    /**
     * Stays null when the launching intent has no such extra; each contains check on it then
     * yields false, so only the audit state is required.
     */
    var mandatoryFields: ArrayList<String>? = null
    /**
     * Defaults to 1 when the intent does not carry a count.
     */
    var allowedAttachmentsCount: Int = 1

    lateinit var auditId: String
    lateinit var siteConfigurationId: String
    private var mspCustomerId: String? = null

    /**
     * The attach listener is added before super.onCreate because that call restores any chooser
     * fragment left open before recreation; a listener added later would miss it and its picks
     * would be lost.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // re-attach the option chooser callback, also after the activity is recreated
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is AssetFieldOptionChooserFragment) {
                // An unknown or absent key hands the chooser no current value, and its picks
                // change nothing, since no branch of the when below matches.
                val field = fragment.arguments?.getString("asset_field_json_key")
                val current: SDPObjectFaFr? = when (field) {
                    "user" -> viewModel.selectedObject
                    "audit_state" -> viewModel.auditState
                    "audit_sub_state" -> viewModel.pendingObject
                    else -> null
                }
                // The chooser receives the current selection, and its callback writes the pick to
                // the view model first and then mirrors its name into the field.
                fragment.setItemPickedCallback(current) { picked ->
                    val option = picked as? SDPObjectFaFr
                    when (field) {
                        "user" -> {
                            viewModel.selectedObject = option
                            binding.tvUserName.editText?.setText(option?.name)
                        }

                        "audit_state" -> {
                            // A pick that is not an AuditStateResponse.State leaves auditState
                            // null, though the field still shows the picked name.
                            viewModel.auditState = option as? AuditStateResponse.State
                            binding.tvAuditState.editText?.setText(option?.name)
                            // Only an audit-state pick can switch the form between its normal and
                            // missing-assets layout, so only this branch refreshes the form.
                            refreshFormState()
                        }

                        "audit_sub_state" -> {
                            viewModel.pendingObject = option
                            binding.tvAuditSubState.editText?.setText(option?.name)
                        }
                    }
                }
            }
        }
        super.onCreate(savedInstanceState)
        binding = ActivityAddFenteTroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportEdgeToEdgeIME(binding.root)

        // Asset details are read only on the first launch; after recreation the view model still
        // holds them and any later edits, which must not be overwritten.
        if (savedInstanceState == null) {
            val data: AssetDetailResponse.Asset =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(
                        "add_audit_asset_details",
                        AssetDetailResponse.Asset::class.java
                    )
                } else {
                    intent.getParcelableExtra("add_audit_asset_details")
                } ?: throw NullPointerException("asset details for mark audit activity can't be null")
            viewModel.asset = data
            viewModel.productType = data.productType
            viewModel.product = data.product
            viewModel.selectedObject = data.user
            viewModel.assetState = data.state
            viewModel.lastInputData = data.location
        }
        // These ids live in activity fields, not in the view model, so they are read again on
        // every creation, recreation included.
        auditId = intent.getStringExtra("asset_audit_id")
            ?: throw NullPointerException("Asset audit id can't be null")
        siteConfigurationId =
            intent.getStringExtra("asset_audit_site_configuration_id")
                ?: throw NullPointerException("Asset audit site id can't be null")
        mspCustomerId = intent.getStringExtra("msp_customer_id")

        mandatoryFields = intent.getStringArrayListExtra("mandatory_fields")
        allowedAttachmentsCount =
            intent.getIntExtra("allowed_attachments_count", 1)

        // Copies all view model values into the fields, which also restores a pick made before
        // recreation.
        binding.apply {
            etAsset.editText?.setText(viewModel.asset?.name)
            etAssetType.editText?.setText(viewModel.productType?.name)
            etAssetProduct.editText?.setText(viewModel.product?.name)
            tvUserName.editText?.setText(viewModel.selectedObject?.name)
            tvAuditState.editText?.setText(viewModel.auditState?.name)
            tvAuditSubState.editText?.setText(viewModel.pendingObject?.name)
            etAssetState.editText?.setText(viewModel.assetState?.name)
            tvLocation.editText?.setText(viewModel.lastInputData)
        }

        binding.etUserName.setOnClickListener {
            showFieldOptionChooser(
                "user",
                binding.tvUserName.hint?.toString(),
                viewModel.selectedObject?.id,
                null,
                mandatoryFields?.contains("user") == true
            )
        }

        binding.etAuditState.setOnClickListener {
            showFieldOptionChooser(
                "audit_state",
                binding.tvAuditState.hint?.toString(),
                viewModel.auditState?.id,
                null,
                true
            )
        }

        binding.etAuditSubState.setOnClickListener {
            showFieldOptionChooser(
                "audit_sub_state",
                binding.tvAuditSubState.hint?.toString(),
                viewModel.pendingObject?.id,
                viewModel.auditState?.id,
                true
            )
        }

        binding.btnBack.setOnClickListener {
            finish()
        }

        // Validates the form and sends the mark-as-audited request.
        binding.ivDone.setOnClickListener(AddAuditClickListener(this, 4))

        ViewCompat.setNestedScrollingEnabled(binding.rvAttachments, false)
        binding.rvAttachments.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvAttachments.adapter = concatAdapter
        // The observers are tied to this activity's lifecycle, so they stop on destroy and attach
        // again to the surviving view model after recreation.
        viewModel.markAuditState.observe(this, ::handleNetworkState)
        viewModel.attachmentStateLive.observe(this, ::handleUploadFileNetworkState)
        viewModel.attachments.observe(this) {
            attachmentsAdapter.setAttachments(it)
        }

        viewModel.messageEvent.observe(this) { message ->
            showSnackbar(binding.root, message as? String)
        }

        binding.apply {
            etUserName.addTextChangedListener(EditTextPickListTextWatcher(tvUserName))
            etLocation.addTextChangedListener(EditTextPickListTextWatcher(tvLocation))
            etComments.addTextChangedListener(EditTextPickListTextWatcher(tvComments))
        }
        binding.tvAuditState.isRequired = true
        binding.tvUserName.isRequired = mandatoryFields?.contains("user") == true
        binding.tvLocation.isRequired = mandatoryFields?.contains("location") == true
        binding.tvComments.isRequired = mandatoryFields?.contains("comments") == true
        // A sub state is required only when the view model reports missing assets.
        binding.tvAuditSubState.isRequired = viewModel.isMissingAssets()
        binding.etAssetState.isEnabled = false
        // Unlike refreshFormState, this initial setup does not clear attachments or the sub state,
        // so a restored selection is kept when the screen is recreated.
        if (viewModel.isMissingAssets()) {
            binding.tvLocation.isEnabled = false
            binding.tvUserName.isEnabled = false
            binding.tvAuditSubState.visibility = View.VISIBLE
        } else {
            binding.tvLocation.isEnabled = true
            binding.tvUserName.isEnabled = true
            binding.tvAuditSubState.visibility = View.GONE
            refreshFormState()
        }
        // Attachments can be added only when assets are not missing.
        attachmentHeaderAdapter.let {
            it.enabled = !viewModel.isMissingAssets()
            it.notifyItemChanged(0)
        }
    }

    /**
     * RUNNING shows a progress dialog, SUCCESS closes the screen with RESULT_OK, FAILED shows the
     * server message, null does nothing, and any other status only dismisses the dialog.
     */
    private fun handleNetworkState(state: NetworkState?) {
        when (state?.status) {
            Status.RUNNING -> {
                showProgressDialog(
                    getString(R.string.marking_asset_audit),
                    getString(R.string.please_wait)
                )
            }

            Status.SUCCESS -> {
                dismissProgressDialog()
                setResult(RESULT_OK)
                finish()
            }

            Status.FAILED -> {
                hideKeyboard(binding.root)
                dismissProgressDialog()
                showErrorMessage(state.message, true)
            }

            null -> {
                // ignore
            }

            else -> {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Follows the same steps as handleNetworkState, except that success only dismisses the dialog
     * and leaves the screen open for more attachments.
     */
    private fun handleUploadFileNetworkState(state: NetworkState?) {
        when (state?.status) {
            Status.RUNNING -> {
                showProgressDialog(
                    getString(R.string.loading_please_wait),
                    getString(R.string.adding_attachment_progress_message)
                )
            }

            Status.SUCCESS -> {
                dismissProgressDialog()
            }

            Status.FAILED -> {
                hideKeyboard(binding.root)
                dismissProgressDialog()
                showErrorMessage(state.message, true)
            }

            null -> {
                // ignore
            }

            else -> {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Applies the missing-assets rule after the audit state changes: in that case location and
     * user are locked and the attachments are dropped; otherwise the sub state is cleared and
     * hidden, so a stale sub state cannot be sent with the new state.
     */
    fun refreshFormState() {
        binding.let { binding ->
            if (viewModel.isMissingAssets()) {
                binding.tvLocation.isEnabled = false
                binding.tvUserName.isEnabled = false
                viewModel.attachments.value = mutableListOf()
                binding.tvAuditSubState.visibility = View.VISIBLE
                binding.tvAuditSubState.isRequired = true
            } else {
                binding.tvLocation.isEnabled = true
                binding.tvUserName.isEnabled = true
                binding.tvAuditSubState.visibility = View.GONE
                viewModel.pendingObject = null
                binding.tvAuditSubState.editText?.setText("")
                binding.tvAuditSubState.isRequired = false
            }
        }
        attachmentHeaderAdapter.let {
            it.enabled = !viewModel.isMissingAssets()
            it.notifyItemChanged(0)
        }
    }

    /**
     * Supplies this activity to the upload delegate.
     */
    override fun getActivity(): AppCompatActivity {
        return this
    }

    /**
     * The camera file path is validated first. Only a validated file goes on to upload (see
     * AddAuditResultCallback kind 0).
     */
    override fun onError(cameraImageFilePath: String) {
        //observe image validation
        viewModel.validateImageFile(imagePath = cameraImageFilePath)
            .observe(this) { result ->
                AddAuditResultCallback(this, 0).invoke(result)
            }
    }

    /**
     * Any failure while reading or building the part is shown as a snackbar, and no upload is
     * started.
     */
    override fun onFileSelected(uri: Uri) {
        try {
            val part = buildAttachmentPart(uri)
            viewModel.uploadAttachment(auditId, part)
        } catch (e: Exception) {
            showSnackbar(binding.root, e.message.toString())
        }
    }

    /**
     * A URI that gives no stream uploads an empty body, and an unknown MIME type leaves the body
     * without a media type. Hyphens in the name become underscores, so "scan-01.png" is sent as
     * "scan_01.png". The use block closes the stream even when building the part fails.
     */
    fun buildAttachmentPart(fileUri: Uri): MultipartBody.Part {
        contentResolver.openInputStream(fileUri).use { inputStream ->
            val requestBody =
                (inputStream?.readBytes() ?: byteArrayOf()).toRequestBody(SDPUtil.getMimeType(fileUri, this)?.toMediaType())
            return MultipartBody.Part.createFormData(
                "filename",
                SDPUtil.getFileName(fileUri, this)?.replace("-", "_"),
                requestBody
            )
        }
    }


    /**
     * Clears a field's error once its text changes, so a validation error stays only until the
     * user edits that field.
     */
    private inner class EditTextPickListTextWatcher(private val textInputLayout: TextInputLayout) :
        TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // only the location field keeps its typed value in the view model
            val locationField = textInputLayout.editText?.findViewById<TextInputEditText>(R.id.et_location)
            if (locationField != null) {
                viewModel.lastInputData = locationField.text.toString()
            }
        }

        override fun afterTextChanged(editable: Editable?) {
            textInputLayout.isErrorEnabled = false
            textInputLayout.error = null
        }
    }

    /**
     * Works on a copy and reassigns it, so observers are notified and the adapter gets the new
     * list. removeIf drops every entry with that file id; if there is no list, null is assigned
     * again.
     */
    override fun onItemRemoved(fileId: String) {
        val attachments = viewModel.attachments.value?.toMutableList()
        if (!attachments.isNullOrEmpty()) {
            attachments.removeIf { it.fileId == fileId }
        }
        viewModel.attachments.value = attachments
    }

    private fun showFieldOptionChooser(
        field: String?,
        fieldTitle: String?,
        selectedOption: String?,
        parentId: String?,
        isMandatory: Boolean
    ) {
        // The options come from the audit's user, audit state or sub state list (the paths
        // AddAuditClickListener opens); sub states are limited to those of the chosen audit state.
        // A mandatory field offers no empty option.
        val fragment = AssetFieldOptionChooserFragment.newInstance(
            title = fieldTitle.orEmpty(),
            assetId = null,
            jsonKey = field.orEmpty(),
            href = when (field) {
                "user" -> "/technician_asset_audits/$auditId/newly_identified_asset/actual_user"
                "audit_state" -> "/technician_asset_audits/$auditId/audited_assets/asset_audit_state"
                else -> "/technician_asset_audits/$auditId/audited_assets/sub_state"
            },
            mspCustomerId = mspCustomerId,
            isSelectedOptionNeeded = !isMandatory,
            auditStateInternalName = parentId?.let { viewModel.auditState?.internalName }
        )
        // The fragment is shown without a tag, and the attach listener set up in onCreate gives it
        // its callback.
        fragment.show(supportFragmentManager, null)
    }

    /**
     * Opens the option chooser for one audit field at the given list path; the sub-state list is
     * filtered by the audit state's internal name.
     */
    fun openSelectionList(
        title: String,
        jsonKey: String,
        href: String,
        auditStateInternalName: String?,
        isSelectedOptionNeeded: Boolean
    ) {
        // Unlike showFieldOptionChooser, the caller gives the path, the filter and the
        // empty-option flag directly, with no mapping from a field key.
        AssetFieldOptionChooserFragment.newInstance(
            title = title,
            assetId = null,
            jsonKey = jsonKey,
            href = href,
            mspCustomerId = mspCustomerId,
            isSelectedOptionNeeded = isSelectedOptionNeeded,
            auditStateInternalName = auditStateInternalName
        ).show(supportFragmentManager, null)
    }
}
