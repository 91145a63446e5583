/*
 * Shows a full-screen dialog that loads one asset's details by id and lets the user attach files
 * to the asset's associated audit and save it. onCreate reads the asset id from the arguments and
 * builds the FileUploadDelegateImpl. onViewCreated wires the LiveData observers and starts the
 * load only if no load state exists yet. A picked file comes back through onFileSelected, is read
 * into a multipart part and uploaded against the audit id. The attachment list lives in the view
 * model, and adapter removals rewrite it there, while a successful save closes the dialog and then
 * runs dismissCallback.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAttachmentsAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.SelfFenteTroViewModel
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.LayoutSelfFenteTroBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.FileUploadDelegate
import com.calvodex.sdp.ondemand.utils.FileUploadDelegateImpl
import com.calvodex.sdp.ondemand.utils.SDPUtil
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Passes itself to AuditAttachmentsAdapter as the removal listener, so onItemRemoved is called
 * from the adapter.
 */
class SelfFenteTroFormDialog : BaseDialogFragment(),
    AuditAttachmentsAdapter.IOnItemRemovalListener {

    /**
     * Set in onCreate from the ASSET_ID argument; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var assetId: String
    /**
     * Assigned in onCreateView and dereferenced with !! in the observers and in the Snackbar error
     * path, so those run only while a view exists.
     */
    var binding: LayoutSelfFenteTroBinding? = null

    /**
     * Scoped to this fragment, so its LiveData values survive recreation; the null check before
     * loadAssetDetails relies on that.
     */
    val viewModel: SelfFenteTroViewModel by viewModels()
    var fileUploadDelegate: FileUploadDelegateImpl? = null
    val attachmentsAdapter = AuditAttachmentsAdapter(this)
    /**
     * Run only after a successful save, and only after dismiss() has been called.
     */
    var dismissCallback: (() -> Unit)? = null

    companion object {

        private const val ASSET_ID = "asset_id"
    }

    /**
     * Every failure lands in the catch and becomes a Snackbar showing the exception message: a
     * read error, a ClassCastException when assetDetails is not an Asset, or a
     * NullPointerException when the value, its audit or the audit id is null.
     */
    fun onFileSelected(uri: Uri) {
        try {
            val file = buildFilePart(uri)
            val audit = (viewModel.assetDetails.value!! as AssetDetailResponse.Asset).associatedAudit
            viewModel.uploadAttachment(audit!!.id!!, file)
        } catch (e: Exception) {
            val duration = getAccessibilityTimeoutDuration(Snackbar.LENGTH_SHORT)
            Snackbar.make(
                requireContext(),
                binding!!.root,
                e.message.toString(),
                duration
            ).show()
        }
    }

    /**
     * Reads the whole file into memory, and use closes the stream afterwards. A null stream gives
     * an empty byte array, so a zero-length part is sent. An unknown MIME type gives a null media
     * type. The form field is "filename", and hyphens in the file name become underscores, e.g.
     * "scan-01.png" is sent as "scan_01.png".
     */
    fun buildFilePart(uri: Uri): MultipartBody.Part {
        return requireActivity().contentResolver.openInputStream(uri).use { inputStream ->
            val bytes = inputStream?.readBytes() ?: byteArrayOf()
            val mimeType =
                SDPUtil.getMimeType(uri, requireActivity())?.toMediaTypeOrNull()
            val extraData = bytes.toRequestBody(mimeType)
            MultipartBody.Part.createFormData(
                "filename",
                SDPUtil.getFileName(uri, requireActivity() as BaseActivity)?.replace("-", "_"),
                extraData
            )
        }
    }

    /**
     * Hands the given string to validateImageFile and observes the returned LiveData with the
     * fragment as owner; each call registers a new observer.
     */
    fun onError(cameraImageFilePath: String) {
        viewModel.validateImageFile(cameraImageFilePath).observe(
            this,
            SelfFenteTroFormObserver(this, 1)
        )
    }

    /**
     * Throws ClassCastException if the host activity is not a BaseActivity.
     */
    fun getHostActivity(): AppCompatActivity {
        return requireActivity() as BaseActivity
    }

    /**
     * Edits a copy of the current list and then writes it back. When the list is null or empty it
     * is reassigned unchanged, which still notifies observers.
     */
    override fun onItemRemoved(fileId: String) {
        val attachments = viewModel.attachments.value?.toMutableList()
        if (!attachments.isNullOrEmpty()) {
            val predicate = FenteTroPredicate(2, AttachmentFileIdMatcher(fileId, 2))
            attachments.removeIf(predicate)
        }
        viewModel.attachments.value = attachments
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so that child fragments restored during super.onCreate
        // are also reported to the listener.
        childFragmentManager.addFragmentOnAttachListener(FenteTroFragmentAttachListener(this, 7))
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppFullScreenTheme)
        // A missing ASSET_ID argument fails fast here, so every caller must put the id into the
        // arguments.
        assetId = requireArguments().getString(ASSET_ID)
            ?: throw java.lang.IllegalArgumentException("Asset id cannot be null")
        // The delegate is created in onCreate, which is before any view exists.
        // Fragment.getActivity() clashes with FileUploadDelegate.getActivity(), so the dialog
        // hands the delegate an adapter object instead of implementing the interface itself.
        fileUploadDelegate = FileUploadDelegateImpl(object : FileUploadDelegate {
            override fun getActivity(): AppCompatActivity = getHostActivity()
            override fun onFileSelected(fileUri: Uri) = this@SelfFenteTroFormDialog.onFileSelected(fileUri)
            override fun onError(message: String) = this@SelfFenteTroFormDialog.onError(message)
        }, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the dialog attaches the returned root itself.
        return LayoutSelfFenteTroBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //observers
        viewModel.assetDetailsState.observe(viewLifecycleOwner) {
            binding!!.apply {
                when (it?.status) {
                    Status.RUNNING -> {
                        laySelfAuditForm.isVisible = false
                        layEmptyMessage.root.isVisible = false
                        layLoading.root.isVisible = true
                    }

                    Status.SUCCESS -> {
                        layEmptyMessage.root.isVisible = false
                        layLoading.root.isVisible = false
                        laySelfAuditForm.isVisible = true
                    }

                    Status.FAILED, Status.LOGOUT -> {
                        layLoading.root.isVisible = false
                        laySelfAuditForm.isVisible = false
                        layEmptyMessage.ivEmptyMessage.setImageResource(it.imageRes)
                        layEmptyMessage.tvEmptyMessage.text = it.message
                        layEmptyMessage.root.isVisible = true
                        if (it.status == Status.LOGOUT) {
                            ConversationNetworkState.logout(it.message)
                        }
                    }

                    else -> {}
                }
            }
        }

        // On SUCCESS the progress dialog goes first, then this dialog is dismissed, then the
        // callback runs. FAILED only hides the progress, so the form stays open for a retry.
        viewModel.markAuditState.observe(viewLifecycleOwner) {
            binding!!.apply {
                when (it?.status) {
                    Status.RUNNING -> {
                        showAlertProgressDialog(
                            getString(R.string.saving),
                            getString(R.string.please_wait_a_moment)
                        )
                    }

                    Status.SUCCESS -> {
                        dismissAlertProgressDialog()
                        dismiss()
                        dismissCallback?.invoke()
                    }

                    Status.FAILED -> {
                        dismissAlertProgressDialog()
                    }

                    Status.LOGOUT -> {
                        dismissAlertProgressDialog()
                        dismissAlertProgressDialog()
                        ConversationNetworkState.logout(it.message)
                    }

                    else -> {}
                }
            }
        }

        // Same progress handling as the save, except that SUCCESS keeps the dialog open so more
        // files can be added.
        viewModel.uploadState.observe(viewLifecycleOwner) {
            binding!!.apply {
                when (it?.status) {
                    Status.RUNNING -> {
                        showAlertProgressDialog(
                            getString(R.string.uploading),
                            getString(R.string.uploading_please_wait)
                        )
                    }

                    Status.SUCCESS -> {
                        dismissAlertProgressDialog()
                    }

                    Status.FAILED -> {
                        dismissAlertProgressDialog()
                    }

                    Status.LOGOUT -> {
                        dismissAlertProgressDialog()
                        dismissAlertProgressDialog()
                        ConversationNetworkState.logout(it.message)
                    }

                    else -> {}
                }
            }
        }

        viewModel.attachments.observe(
            this,
            SelfFenteTroFormObserver(this, 3)
        )

        viewModel.assetDetails.observe(
            viewLifecycleOwner,
            SelfFenteTroFormObserver(this, 4)
        )

        viewModel.messageEvent.observe(
            viewLifecycleOwner,
            SelfFenteTroFormObserver(this, 5)
        )

        //view adapters
        binding!!.apply {

            //setClickListeners
            ibCamera.setOnClickListener(SelfFenteTroFormClickListener(this@SelfFenteTroFormDialog, 0))

            // Turns off nested scrolling on the list, so it does not scroll on its own but moves
            // with the form around it.
            ViewCompat.setNestedScrollingEnabled(rvAttachments, false)
            rvAttachments.layoutManager = LinearLayoutManager(requireContext())
            rvAttachments.adapter = attachmentsAdapter

            // Gets the same listener kind (0) as ibCamera, so both buttons follow the same path.
            ibAttach.setOnClickListener(SelfFenteTroFormClickListener(this@SelfFenteTroFormDialog, 0))

            rgAuditStatus.setOnCheckedChangeListener(AuditStateCheckedListener(this@SelfFenteTroFormDialog))

            etInput.setOnClickListener(
                SelfFenteTroFormClickListener(
                    this@SelfFenteTroFormDialog,
                    2
                )
            )

            // Kind 1 is used only here, on the save button.
            ibSave.setOnClickListener(SelfFenteTroFormClickListener(this@SelfFenteTroFormDialog, 1))

        }

        // After recreation the view model already holds a state, so the load is not started again,
        // e.g. a rotation during loading keeps the RUNNING state instead of making a second
        // request.
        if (viewModel.assetDetailsState.value == null) {
            viewModel.loadAssetDetails(assetId)
        }
    }

}
