/*
 * Composes a reply, reply-all, forward or resend for one request. onCreate reads the request,
 * action and optional notification, subject and recipients from the intent, then lays the saved
 * bundle over them. It connects the view model's live data to observers that show progress, fill
 * the form and report results, and it loads the details unless the view model already holds them.
 * Attachments picked through the file upload delegate become multipart parts that the view model
 * uploads. The view model owns the attachment list, and the adapter and badge count are refreshed
 * from it. The description is edited as HTML in a separate editor whose result comes back through
 * onActivityResult, and submitRequestAction posts everything with the chip recipients.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.replyforward.adapter.ReplyForwardAttachmentsAdapter
import com.calvodex.sdp.ondemand.requests.replyforward.model.BaseNotification
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.FileUploadDelegate
import com.calvodex.sdp.ondemand.utils.FileUploadDelegateImpl
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView
import com.calvodex.sdp.ondemand.databinding.ActivityRequestReplyForwardBinding
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.calvodex.sdp.ondemand.requests.replyforward.viewmodel.RequestReplyForwardViewModel

/**
 * Implements FileUploadDelegate, so the delegate can reach this screen through getActivity and
 * hand picked files back through onFileSelected.
 */
class RequestReplyForwardActivity : BaseActivity(), FileUploadDelegate {

    lateinit var binding: ActivityRequestReplyForwardBinding

    /**
     * HTML returned by the description editor; sent only when descriptionModified is true, and
     * kept across recreation through the saved bundle.
     */
    private var descriptionHtml: String = ""

    private var initialDescription: String = ""

    /**
     * Starts as the intent's status, is replaced by the saved one on recreation, and is always
     * mirrored into viewModel.sdpObject; its name fills the status chooser.
     */
    private var requestStatus: SDPObject? = null

    /**
     * Set from outside this class and restored from the bundle; copied to
     * viewModel.statusInputData just before posting.
     */
    internal var inputData: String? = null

    /**
     * Lazily bound to this activity's ViewModelStore, so the same instance and its state outlive
     * configuration changes.
     */
    val viewModel: RequestReplyForwardViewModel by lazy {
        ViewModelProvider(this).get(RequestReplyForwardViewModel::class.java)
    }

    /**
     * Becomes true only after the editor returns RESULT_OK with data; it decides whether submit
     * overwrites the view model's description.
     */
    private var descriptionModified: Boolean = false

    // Registers its result launchers at construction, so it is created with the activity.
    val fileUploadDelegate = FileUploadDelegateImpl(this, this)

    // The view model's list, so attachments survive a configuration change with it.
    private val attachments: ArrayList<BaseNotification.Attachment>
        get() = viewModel.attachments

    val attachmentsAdapter = ReplyForwardAttachmentsAdapter(this)

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var requestId: String

    lateinit var requestAction: RequestAction

    /**
     * Optional; for a resend without it no details are fetched.
     */
    var notificationId: String? = null

    /**
     * Initialised only for RESEND, which is why the subject is applied behind an isInitialized
     * check.
     */
    private lateinit var subject: String

    companion object {

        private const val INITIAL_VALUE = 0

        const val initialIndex = INITIAL_VALUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hands the status chooser, the template sheet and the file chooser their callbacks when they are attached.
        supportFragmentManager.addFragmentOnAttachListener(app.actions.FragmentAttachDispatcher(this, 15))
        // Registered before super.onCreate so that fragments the fragment manager restores during
        // super.onCreate also pass through the listener.
        super.onCreate(savedInstanceState)
        binding = ActivityRequestReplyForwardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing display id or request id throws, so the screen never opens without a request
        // to act on.
        viewModel.requestDisplayId = intent.getStringExtra("request_display_id") ?: throw IllegalArgumentException("Request display Id cannot be null.")
        requestId = intent.getStringExtra("request_id") ?: throw IllegalArgumentException("Request Id cannot be null.")
        // The action arrives as an enum ordinal; the default -1 or an index equal to
        // RequestAction.values().size makes getOrNull return null, which throws.
        requestAction = intent.getIntExtra(
            "request_action", -1
        ).let { idx -> RequestAction.values().getOrNull(idx) } ?: throw IllegalArgumentException("Request action enum cannot be null.")

        notificationId = intent.getStringExtra("notification_id")

        initialDescription = intent.getStringExtra("description") ?: ""

        viewModel.requestType = intent.getBooleanExtra("request_type",false)

        requestStatus = intent.getParcelableExtra("request_status")
        viewModel.sdpObject = requestStatus

        // Each resent address becomes a chip whose shown text and value are the same string.
        if(requestAction == RequestAction.RESEND){
            subject = intent.getStringExtra("subject") ?: ""
            val toList = intent.getStringArrayListExtra("to")
            val ccList = intent.getStringArrayListExtra("cc")
            binding.etActionTo.setChipsFromIterable(toList?.map { SuggestionTextView.ChipDetail(null, it, it, null, null) })
            binding.etActionCc.setChipsFromIterable(ccList?.map { SuggestionTextView.ChipDetail(null, it, it, null, null) })
        }

        // Values saved before recreation win over the intent's status; the description is restored
        // as HTML only.
        if(savedInstanceState!=null){
            descriptionHtml = savedInstanceState.getString("description") ?: ""
            requestStatus = savedInstanceState.getParcelable("request_status");
            viewModel.sdpObject = requestStatus
            inputData = savedInstanceState.getString("input_data")
            descriptionModified = savedInstanceState.getBoolean("description_modified",false )
        }

        // The else branch covers RESEND and any other action.
        val title = when(requestAction) {
            RequestAction.REPLY, RequestAction.REPLY_ALL -> getString(R.string.request_details_menu_reply)
            RequestAction.FORWARD -> getString(R.string.sdp_request_forward_title)
            else -> {
                getString(R.string.sdp_request_resend_title)
            }
        }
        binding.toolBarTitleView.text = String.format(
            getString(R.string.tool_bar_title_id_action),
            viewModel.requestDisplayId,
            title
        )

        if(viewModel.requestType){
            binding.ivRequestType.setImageResource(R.drawable.ic_service_list)
        }else{
            binding.ivRequestType.setImageResource(R.drawable.ic_incident_list)
        }

        // Click listeners.
        binding.backButton.setOnClickListener {
            finish()
        }

        // Only technicians get working To, Cc and Bcc chip fields; for other users the rows and their
        // dividers are hidden.
        if(AppDelegate.getInstance().userPermissions?.userPermissions?.technician == true) {
            binding.etActionTo.mChipWatcher = ToChipWatcher(this)
            binding.etActionCc.mChipWatcher = CcChipWatcher(this)
            binding.etActionBcc.mChipWatcher = BccChipWatcher(this)
        }else{
            binding.layoutActionTo.visibility = View.GONE
            binding.dividerActionTo.visibility = View.GONE
            binding.layoutActionCc.visibility = View.GONE
            binding.dividerActionCc.visibility = View.GONE
            binding.layoutActionBcc.visibility = View.GONE
            binding.dividerActionBcc.visibility = View.GONE
        }

        // After recreation the view model may already hold uploaded attachments, so the badge and
        // grid start from its list rather than from zero.
        val length =  attachments.size
        binding.tvAttachmentCount.text = SDPUtil.formatBadgeCount(length)

        binding.ibAttachment.setOnClickListener(RequestReplyForwardClickListener(this, 0))

        // RecyclerView.
        binding.rvReplyForwardAttachment.apply {
            ViewCompat.setNestedScrollingEnabled(this, false)
            // Attachments are laid out two per row.
            layoutManager = GridLayoutManager(this@RequestReplyForwardActivity, 2)
            attachmentsAdapter.replaceAttachments(attachments)
            adapter = attachmentsAdapter
        }

        // Callbacks.
        // Running states show the progress dialog; the other states go to the screen's observers.
        viewModel.upload.observe(this) { state ->
            if (state?.status == Status.RUNNING) handleUiState(state) else ErrorStateObserver(this).invoke(state)
        }

        // While the details load, the loading view covers the (still hidden) form.
        viewModel.forwardDetails.observe(this) { state ->
            if (state?.status == Status.RUNNING) binding.loadingLayout.root.isVisible = true else FormStateObserver(this).invoke(state)
        }

        viewModel.recipientsEvent.observe(this) { recipients -> RecipientsObserver(this).invoke(recipients) }

        viewModel.post.observe(this) { state ->
            if (state?.status == Status.RUNNING) handleUiState(state) else SendStateObserver(this).invoke(state)
        }

        // Recipient suggestions go to the focused recipient field.
        viewModel.toast.observe(this) { recipients -> ReplyTemplateCallback(this, 5).invoke(recipients) }

        viewModel.recipientsState.observe(this) { state -> PaginationStateObserver(this).invoke(state) }

        viewModel.notificationEventView.observe(this) { file -> AttachmentObserver(this).invoke(file as? com.calvodex.sdp.ondemand.AttachmentUploadResponse.File) }

        // Posting defers this until after onCreate returns, when the view's message queue runs it;
        // actions other than RESEND leave the subject untouched.
        binding.etActionTo.post {
            if(::subject.isInitialized){
                binding.etActionSubject.setText(subject)
            }
        }

        configureStatusChooser(requestAction)
        setupDescriptionClick()
        setupRecipientFields()

        // Reply or forward data is loaded only while the view model has no details state yet, so a
        // recreated activity does not fetch it again.
        if (viewModel.forwardDetails.value == null) {
            // REPLY_ALL uses the same fetch as REPLY, with the all-recipients flag set from the
            // action.
            if (requestAction == RequestAction.REPLY || requestAction == RequestAction.REPLY_ALL) {
                viewModel.fetchReplyDetails(requestId, null, notificationId, requestAction == RequestAction.REPLY_ALL, true)
            } else if (requestAction == RequestAction.FORWARD) {
                viewModel.fetchForwardDetails(requestId, notificationId)
            } else if (notificationId != null) {
                // notificationId is a mutable property, so Kotlin cannot smart-cast it after the
                // null check and !! is needed.
                viewModel.fetchResendDetails(requestId, notificationId!!)
            }
        }
    }


    /**
     * RUNNING shows the progress dialog, SUCCESS hides it, FAILED and NO_NETWORK hide it and show
     * the state's message, and a null state or any other status does nothing.
     */
    fun handleUiState(uiState: NetworkState?) {
        when (uiState?.status) {

            Status.RUNNING -> {
                showProgressDialog(
                    getString(R.string.loading), getString(R.string.message_please_wait)
                )
            }

            Status.SUCCESS -> {
                hideProgressDialog()
            }

            Status.FAILED, Status.NO_NETWORK -> {
                hideProgressDialog()
                showMessage(uiState.message, true)
            }

            else -> {}
        }
    }

    fun showAlert(title: String, message: String) {
        createAlertDialog(title, message, null)
    }

    /**
     * Hides the overlay that covers the form while details load.
     */
    fun stopLoading() {
        binding.loadingLayout.root.isVisible = false
    }

    /**
     * Reads the whole file into memory, and a null stream gives an empty body; an unknown MIME
     * type leaves the media type null, and hyphens in the name become underscores, so
     * "my-file.pdf" is sent as "my_file.pdf" under the form field "filename".
     */
    fun createFilePart(uri: Uri): MultipartBody.Part {
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)

        val mediaType = SDPUtil.getMimeType(uri, this)?.toMediaTypeOrNull()

        return MultipartBody.Part.createFormData(
            "filename",
            SDPUtil.getFileName(uri, this)?.replace("-", "_"),
            bytes.toRequestBody(mediaType)
        )
    }

    /**
     * Only reply actions show the chooser, and only for users with modifyRequests; forward and
     * resend always hide it.
     */
    fun configureStatusChooser(action: RequestAction) {

        if(action == RequestAction.REPLY || action == RequestAction.REPLY_ALL) {
            binding.statusChooserTextInputLayout.visibility =
                if (AppDelegate.getInstance().userPermissions?.userPermissions?.modifyRequests == true) View.VISIBLE else View.GONE
            // With no status, the text is set to null and the field shows nothing.
            binding.selectedObjectTextView.setText(requestStatus?.name)
            // The status chooser sheet reports the picked status and its input data back through
            // the fragment's status callback (see FragmentAttachDispatcher).
            binding.selectedObjectTextView.setOnClickListener(RequestReplyForwardClickListener(this, 5))
        }else{
            binding.statusChooserTextInputLayout.visibility = View.GONE
        }

    }

    fun setupDescriptionClick() {

        // Opens the rich text editor; its result comes back to onActivityResult with code 26662.
        binding.etActionDescription.setOnClickListener(RequestReplyForwardClickListener(this, 1))
    }

    fun setupRecipientFields() {

        binding.tvActionTo.apply {

            text = getString(R.string.to)

            isVisible = true
        }

        binding.actionSubjectTextInputLayout.apply {

            hint = "${getString(R.string.subject)} *"
        }

        binding.fabAction.setOnClickListener(RequestReplyForwardClickListener(this, 2))

        binding.templateName.setOnClickListener(RequestReplyForwardClickListener(this, 3))

        binding.etActionSubject.addTextChangedListener(SubjectTextWatcher(this))
    }

    /**
     * Only request code 26662 with RESULT_OK is handled; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 26662 && resultCode == RESULT_OK) {

            if (data == null) {
                showSnackbar(binding.fabAction, "No Data Received.")
                return
            }

            descriptionModified = true
            // If the editor sent no HTML extra, the previous HTML is kept.
            descriptionHtml =
                data.getStringExtra("result_html_string") ?: descriptionHtml

            viewModel.description = descriptionHtml
            // The HTML is shown as styled text, so "<b>Hi</b>" appears as a bold "Hi" rather than
            // as markup.
            val description = HtmlCompat.fromHtml(descriptionHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.etActionDescription.setText(description)
        }
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    /**
     * Called by the file upload delegate once the user has picked a file.
     */
    override fun onFileSelected(fileUri: Uri) {
        uploadAttachment(fileUri)
    }

    /**
     * Read or encoding errors from createFilePart are caught here and shown as a snackbar; nothing
     * is uploaded then.
     */
    fun uploadAttachment(uri: Uri) {
        try {
            val attachmentPart = createFilePart(uri)

            viewModel.uploadFile(attachmentPart)
        } catch (exception: Exception) {
            showSnackbar(binding.fabAction, exception.message.toString())
        }
    }

    /**
     * Removes the first equal entry from the view model's list, then refreshes the grid and badge;
     * with three attachments, removing one shows the count for 2.
     */
    fun onItemRemoved(attachment: BaseNotification.Attachment) {
        attachments.remove(attachment)
        attachmentsAdapter.replaceAttachments(attachments)
        binding.tvAttachmentCount.text = SDPUtil.formatBadgeCount(attachments.size)
    }

    /**
     * Reloads the reply details with the chosen template (confirmed in the template dialog).
     */
    fun applyReplyTemplate(template: ReplyTemplateResponse.ReplyTemplate) {
        // The template is kept in the view model, then the reply details are fetched again with
        // it, keeping the reply-all flag of the current action.
        viewModel.selectedTemplate = template
        viewModel.fetchReplyDetails(requestId, template, notificationId, requestAction == RequestAction.REPLY_ALL, true)
    }

    /**
     * Validates the form and posts the reply, forward or resend with the recipients of the chip
     * fields and the uploaded attachments.
     */
    fun submitRequestAction() {
        // A blank description, such as only spaces, moves focus to the field and marks it as
        // required, and nothing is posted.
        if (binding.etActionDescription.text.toString().isBlank()) {
            binding.etActionDescription.requestFocus()
            binding.etActionDescription.error = getString(R.string.required_field)
            return
        }
        // Without an edit, whatever description the view model already holds is sent unchanged.
        if (descriptionModified) {
            viewModel.description = descriptionHtml
        }
        // Carries the extra data chosen with the status into the post.
        viewModel.statusInputData = inputData
        viewModel.postNotification(
            requestAction,
            requestId,
            notificationId,
            binding.etActionTo.chipEmailList,
            binding.etActionCc.chipEmailList,
            binding.etActionBcc.chipEmailList,
            notificationId,
            binding.publicCheckBox.isChecked
        )
    }

    /**
     * The keys written here are the ones onCreate reads back when savedInstanceState is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("description",descriptionHtml)
        outState.putParcelable("request_status",requestStatus)
        outState.putString("input_data",inputData)
        outState.putBoolean("description_modified",descriptionModified)
    }

}
