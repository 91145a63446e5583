/*
 * Turns launch extras into the item type, ids and permissions, then binds a list to
 * AttachmentsViewModel and reacts to its LiveData: list, attachments and error events go to
 * FileChooserCallback, upload and delete states drive the loading layout, and a forbidden event
 * hides the add button. Row callbacks from AttachmentsAdapter lead to image preview, download or a
 * delete confirmation, and a picked file comes back through onFileSelected as a multipart upload.
 * A download waiting for the storage permission is kept in three fields that survive recreation
 * through the saved state. The back callback returns the new count only after an upload or delete
 * succeeded.
 */
package com.calvodex.sdp.ondemand.attachments.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.actions.DialogClickListener
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel
import com.calvodex.sdp.ondemand.databinding.ActivityAttachmentsBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.DownloadAttachmentService
import com.calvodex.sdp.ondemand.utils.FileUploadDelegate
import com.calvodex.sdp.ondemand.utils.FileUploadDelegateImpl
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Attachments of one item: a request (or one of its conversations), a solution, a change (or one
 * of its conversations), a release, a task, an announcement, an asset or a purchase order, chosen
 * by "attachment_from" (an AttachmentFrom ordinal) with the item's id extras. Lists them, opens
 * images, downloads files, and, where "add_attachment_allowed" / "delete_attachment_allowed" say
 * so, uploads and deletes. Going back returns "attachments_count" when the list changed.
 */
class AttachmentsActivity : BaseActivity(), IOnAttachmentsClicked, FileUploadDelegate {

    lateinit var binding: ActivityAttachmentsBinding
    /**
     * Obtained through viewModels(), so it outlives a configuration change and keeps the list
     * already loaded; the check at the end of onCreate depends on that.
     */
    val viewModel: AttachmentsViewModel by viewModels()

    /**
     * Set once in onCreate from the "attachment_from" ordinal and read by every branch that loads,
     * deletes or uploads.
     */
    lateinit var attachmentFrom: AttachmentFrom
    var requestId: String? = null
    var conversationId: String? = null
    var solutionId: String? = null
    var changeId: String? = null
    var releaseId: String? = null
    var taskId: String? = null
    var assetId: String? = null
    var announcementId: String? = null
    var purchaseOrderId: String? = null
    var productTypeApiPluralName: String? = null
    var addAttachmentAllowed = false
    var deleteAttachmentAllowed = false
    /**
     * Becomes true only when an upload or delete reports SUCCESS; it is never reset.
     */
    private var isListChanged = false

    // The download waiting for the storage permission.
    var contentUrl: String? = null
    var fileName: String? = null
    /**
     * Holds the contentType handed to onDownloadClicked, later passed to the download as its
     * directory type.
     */
    var environment: String? = null

    /**
     * Lazy so the adapter is built on its first read in onCreate, after deleteAttachmentAllowed
     * has been read from the intent; reading it earlier would build it with the flag still false.
     */
    val attachmentsAdapter: Lazy<AttachmentsAdapter> = lazy { AttachmentsAdapter(this, deleteAttachmentAllowed) }

    val fileUploadDelegate = FileUploadDelegateImpl(this, this)

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity is started; the result map is keyed by permission name.
     */
    val storagePermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true) {
                // Uses the pending download stored by onDownloadClicked, or restored from the
                // saved state when the activity was recreated while the permission dialog was
                // showing.
                startAttachmentDownload(contentUrl!!, fileName!!, environment!!)
            } else {
                showMessage(getString(R.string.attachments_storage_permission_denied), Toast.LENGTH_SHORT)
            }
        }

    /**
     * Enabled from the start, so it handles every back press rather than the default behavior.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isListChanged) {
                // The count is the adapter's current size, for example 3 after one upload to a
                // list of 2; with no successful change no result is set.
                setResult(Activity.RESULT_OK, Intent().putExtra("attachments_count", attachmentsAdapter.value.items.size))
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before super.onCreate because fragments restored from saved state are attached
        // during super.onCreate; a restored bottom sheet gets its onOptionSelected again this way.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is FileChooserBottomSheetFragment) {
                fragment.onOptionSelected = { option -> FileChooserCallback(this, 0).invoke(option) }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        super.onCreate(savedInstanceState)
        binding = ActivityAttachmentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra falls back to REQUEST; an ordinal outside the enum's range throws.
        attachmentFrom = AttachmentFrom.values()[intent.getIntExtra("attachment_from", AttachmentFrom.REQUEST.ordinal)]
        requestId = intent.getStringExtra("request_id")
        conversationId = intent.getStringExtra("conversation_id")
        solutionId = intent.getStringExtra("solution_id")
        changeId = intent.getStringExtra("change_id")
        releaseId = intent.getStringExtra("release_id")
        taskId = intent.getStringExtra("task_id")
        assetId = intent.getStringExtra("asset_id")
        announcementId = intent.getStringExtra("announcement_id")
        purchaseOrderId = intent.getStringExtra("purchase_order_id")
        productTypeApiPluralName = intent.getStringExtra("product_type_api_plural_name")
        addAttachmentAllowed = intent.getBooleanExtra("add_attachment_allowed", false)
        deleteAttachmentAllowed = intent.getBooleanExtra("delete_attachment_allowed", false)
        // Null on a fresh start; after recreation these restore the download still waiting for
        // permission.
        contentUrl = savedInstanceState?.getString("content_url")
        fileName = savedInstanceState?.getString("file_name")
        environment = savedInstanceState?.getString("environment")

        binding.attachmentFilesRv.layoutManager = LinearLayoutManager(this)
        binding.attachmentFilesRv.adapter = attachmentsAdapter.value
        binding.ivBack.setOnClickListener(AttachmentsClickListener(this, 0))
        binding.fabAddAttachment.isVisible = addAttachmentAllowed
        binding.fabAddAttachment.setOnClickListener(AttachmentsClickListener(this, 1))

        viewModel.listState.observe(this) { FileChooserCallback(this, 5).invoke(it) }
        viewModel.attachments.observe(this) { FileChooserCallback(this, 4).invoke(it) }
        viewModel.uploadState.observe(this) { onChangeState(it) }
        viewModel.deleteState.observe(this) { onChangeState(it) }
        viewModel.errorMessageEvent.observe(this) { FileChooserCallback(this, 6).invoke(it) }
        viewModel.forbiddenEvent.observe(this) { binding.fabAddAttachment.isVisible = false }

        // A non-null listState means this ViewModel has already loaded, so a rotation does not
        // fetch the list again.
        if (viewModel.listState.value == null) {
            loadAttachments()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content_url", contentUrl)
        outState.putString("file_name", fileName)
        outState.putString("environment", environment)
    }

    // Upload and delete: the loading layout shows while they run; a success marks the list changed.
    private fun onChangeState(state: NetworkState?) {
        // A null state is ignored; any status other than RUNNING or SUCCESS, such as a failure,
        // only hides the loading layout.
        when (state?.status) {
            Status.RUNNING -> {
                binding.stateLay.el.visibility = View.VISIBLE
            }
            Status.SUCCESS -> {
                isListChanged = true
                hideLoading()
            }
            null -> {}
            else -> hideLoading()
        }
    }

    /**
     * Loads the list of the item this screen was opened for.
     */
    fun loadAttachments() {
        // Each branch needs the id extra of its own type; a missing one throws at the !! here.
        when (attachmentFrom) {
            AttachmentFrom.REQUEST -> viewModel.getAttachments(attachmentFrom, requestId!!, null)
            AttachmentFrom.REQUEST_CONVERSATIONS ->
                viewModel.getConversationAttachments("requests", requestId!!, conversationId!!)
            AttachmentFrom.CHANGE_CONVERSATION ->
                viewModel.getConversationAttachments("changes", changeId!!, conversationId!!)
            AttachmentFrom.SOLUTIONS -> viewModel.getAttachments(attachmentFrom, solutionId!!, null)
            AttachmentFrom.CHANGE -> viewModel.getAttachments(attachmentFrom, changeId!!, null)
            AttachmentFrom.RELEASE -> viewModel.getAttachments(attachmentFrom, releaseId!!, null)
            AttachmentFrom.TASK -> viewModel.getAttachments(attachmentFrom, taskId!!, null)
            AttachmentFrom.ANNOUNCEMENTS -> viewModel.getAttachments(attachmentFrom, announcementId!!, null)
            // Assets pass productTypeApiPluralName too, which may be null here, unlike in the
            // asset delete below.
            AttachmentFrom.ASSET -> viewModel.getAttachments(attachmentFrom, assetId!!, productTypeApiPluralName)
            AttachmentFrom.PURCHASE_ORDER -> viewModel.getPurchaseOrderAttachments(purchaseOrderId!!)
        }
    }

    /**
     * Deletes one attachment of the item; conversations, announcements and purchase orders have
     * nothing to delete here.
     */
    fun deleteAttachment(attachmentId: String) {
        when (attachmentFrom) {
            AttachmentFrom.REQUEST -> viewModel.deleteAttachment(requestId!!, attachmentId)
            AttachmentFrom.SOLUTIONS -> viewModel.deleteAttachmentForSolution(solutionId!!, attachmentId)
            AttachmentFrom.CHANGE -> viewModel.deleteAttachmentForChange(changeId!!, attachmentId)
            AttachmentFrom.RELEASE -> viewModel.deleteAttachmentForRelease(releaseId!!, attachmentId)
            // Tasks pass requestId and changeId as they are, either of which may be null, besides
            // the task's own id.
            AttachmentFrom.TASK -> viewModel.deleteAttachmentForTask(requestId, taskId!!, attachmentId, changeId)
            AttachmentFrom.ASSET -> viewModel.deleteAttachmentForAsset(productTypeApiPluralName!!, assetId!!, attachmentId)
            else -> {}
        }
    }

    /**
     * The picked file as a multipart "filename" part, read through the content resolver.
     */
    fun createFilePart(uri: Uri): MultipartBody.Part {
        // The whole file is read into memory before the part is built; a null stream becomes an
        // IllegalArgumentException that onFileSelected turns into a toast.
        val resolver = contentResolver
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalArgumentException("The file could not be read.")
        var displayName: String? = null
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) displayName = cursor.getString(0)
        }
        // Name falls back from the provider's display name to the uri's last segment, e.g. "42"
        // for a ".../document/42" uri, then to "attachment".
        val name = displayName ?: uri.lastPathSegment ?: "attachment"
        // With no type from the resolver, or one OkHttp cannot parse, the body is sent without a
        // media type.
        val body = bytes.toRequestBody(resolver.getType(uri)?.toMediaTypeOrNull())
        return MultipartBody.Part.createFormData("filename", name, body)
    }

    fun uploadAttachment(filePart: MultipartBody.Part) {
        // Only these six item types upload; for any other, or a null id, the call does nothing.
        val id = when (attachmentFrom) {
            AttachmentFrom.REQUEST -> requestId
            AttachmentFrom.SOLUTIONS -> solutionId
            AttachmentFrom.CHANGE -> changeId
            AttachmentFrom.RELEASE -> releaseId
            AttachmentFrom.TASK -> taskId
            AttachmentFrom.ASSET -> assetId
            else -> null
        } ?: return
        viewModel.uploadAttachment(attachmentFrom, id, productTypeApiPluralName, filePart)
    }

    fun hideLoading() {
        binding.stateLay.el.visibility = View.GONE
    }

    /**
     * A non-dismissible error closes the screen once its OK button is pressed.
     */
    fun showError(message: String?, isDismissible: Boolean) {
        showMessageDialog(message, !isDismissible)
    }

    /**
     * Hides the loading layout first so it does not stay over the dialog.
     */
    fun showErrorDialog(title: String, message: String) {
        hideLoading()
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.applozic_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun showMessageDialog(message: String?, closeOnDismiss: Boolean) {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setMessage(message)
            .setPositiveButton(getString(R.string.applozic_ok)) { dialog, _ ->
                dialog.dismiss()
                if (closeOnDismiss) finish()
            }
            .show()
    }

    /**
     * The length argument is ignored; every message goes to a snackbar on the parent layout.
     */
    override fun showMessage(message: String?, length: Int) {
        showSnackbar(binding.parentLay, message)
    }

    /**
     * Queues the download with the system download manager (DownloadAttachmentService).
     */
    fun startAttachmentDownload(url: String, name: String, dirType: String) {
        // The url is made absolute first, and the toast names the file being downloaded.
        startService(DownloadAttachmentService.createIntent(this, fullUrl(url), name, dirType))
        showMessage(getString(R.string.attachments_downloading, name), Toast.LENGTH_SHORT)
    }

    // The server gives a path ("/app/..."); the download manager and the image loader take only a full http(s) url.
    private fun fullUrl(url: String) = if (url.startsWith("/")) AppDelegate.getInstance().domainUrl.removeSuffix("/") + url else url

    /**
     * Relative image urls are made absolute before the preview fragment receives them.
     */
    override fun onImageClicked(element: ImageView, imageUrl: String) {
        AttachmentImageViewFragment().apply {
            arguments = bundleOf("image_url" to fullUrl(imageUrl))
        }.show(supportFragmentManager, "AttachmentImageViewFragment")
    }

    /**
     * directory is the public directory the row picked for the file type. Below Android 10 the
     * download needs the storage permission first.
     */
    override fun onDownloadClicked(downloadUrl: String, fileName: String, contentType: String) {
        contentUrl = downloadUrl
        this.fileName = fileName
        environment = contentType
        // The three fields are stored before this check so the permission callback can resume the
        // same download; from Android 10 on no permission is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            storagePermissionLauncher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        } else {
            startAttachmentDownload(downloadUrl, fileName, contentType)
        }
    }

    // The delete button of a row hands the attachment's id: it is removed after a confirmation
    // (DialogClickListener action 5 calls deleteAttachment).
    override fun onAttachmentRemoved(fileName: String) {
        // The parameter carries the attachment id, matched against the adapter's items; an id no
        // longer listed shows nothing.
        val attachment = attachmentsAdapter.value.items.firstOrNull { it.id == fileName } ?: return
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setMessage(attachment.name)
            .setNegativeButton(getString(R.string.applozic_cancel), null)
            .setPositiveButton(getString(R.string.applozic_ok), DialogClickListener(5, this, attachment.id))
            .show()
    }

    // FileUploadDelegate
    override fun getActivity(): AppCompatActivity = this

    /**
     * Any exception from building or uploading the part, such as an unreadable file, ends as a
     * short toast with its message.
     */
    override fun onFileSelected(fileUri: Uri) {
        if (fileUri == null) return
        try {
            uploadAttachment(createFilePart(fileUri))
        } catch (e: Exception) {
            showToast(e.message, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Kept as a shared constant for screens this activity starts for a result.
     */
    companion object {
        // Request code of the screens started from here for a result.
        const val requestCode = 1001
    }
}
