package com.calvodex.sdp.ondemand.requests.replyforward.view

import adapter.AttachmentAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.conversation.model.AttachmentListItemInfo
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.utils.BaseActivity
import common.FileUploadHelper
import common.FileUploadHost
import common.FileUtils
import com.calvodex.sdp.ondemand.databinding.ActivityRequestReplyForwardBinding
import html.FromHtmlUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import shared.RequestStatus
import state.UiState
import state.UiStatus
import com.calvodex.sdp.ondemand.requests.conversation.view.InputDataCallback
import ui.ViewUtils
import com.calvodex.sdp.ondemand.requests.conversation.view.UploadCallback
import com.calvodex.sdp.ondemand.requests.replyforward.viewmodel.RequestReplyForwardViewModel

class RequestReplyForwardActivity : BaseActivity(), AttachmentAdapter.Listener, FileUploadHost {

    lateinit var binding: ActivityRequestReplyForwardBinding

    private var descriptionHtml: String = ""

    private var initialDescription: String = ""

    private var requestStatus: RequestStatus? = null

    internal var inputData: String? = null

    val viewModel: RequestReplyForwardViewModel by lazy {
        ViewModelProvider(this).get(RequestReplyForwardViewModel::class.java)
    }

    private var descriptionModified: Boolean = false

    private val fileUploadHelper = FileUploadHelper(this)

    private val attachments = ArrayList<AttachmentListItemInfo>()

    private val attachmentAdapter = AttachmentAdapter(this)

    lateinit var requestId: String

    lateinit var requestAction: RequestAction

    private lateinit var subject: String

    companion object {

        private const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRequestReplyForwardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Display id, request id and action are mandatory extras; a missing one ends onCreate with
        // an exception instead of running with empty values.
        viewModel.requestDisplayId = intent.getStringExtra("request_display_id") ?: throw IllegalArgumentException("Request display Id cannot be null.")
        requestId = intent.getStringExtra("request_id") ?: throw IllegalArgumentException("Request Id cannot be null.")
        // An index outside RequestAction's range, including the default of -1, maps to null and
        // throws, so callers must always pass a valid ordinal.
        requestAction = intent.getIntExtra(
            "request_action", -1
        ).let { idx -> RequestAction.values().getOrNull(idx) } ?: throw IllegalArgumentException("Request action enum cannot be null.")

        initialDescription = intent.getStringExtra("description") ?: ""

        viewModel.requestType = intent.getBooleanExtra("request_type",false)

        requestStatus = intent.getParcelableExtra("request_status")

        // An empty list is treated the same as no list.
        intent.getParcelableArrayListExtra<AttachmentListItemInfo>("attachments_list")
            ?.takeIf { it.isNotEmpty() }
            ?.let { attachments.addAll(it) }

        // Only a resend pre-fills the recipients and subject; reply and forward start with empty
        // To and Cc fields.
        if(requestAction == RequestAction.RESEND){
            subject = intent.getStringExtra("subject") ?: ""
            val toList = intent.getStringArrayListExtra("to")
            val ccList = intent.getStringArrayListExtra("cc")
            binding.etActionTo.setChipsFromIterable(toList)
            binding.etActionCc.setChipsFromIterable(ccList)
        }

        // Restored values overwrite anything read from the intent above, so edits and status
        // picked before a configuration change survive it.
        if(savedInstanceState!=null){
            descriptionHtml = savedInstanceState.getString("description") ?: ""
            requestStatus = savedInstanceState.getParcelable("request_status");
            inputData = savedInstanceState.getString("input_data")
            descriptionModified = savedInstanceState.getBoolean("description_modified",false )

            val savedList = savedInstanceState.getParcelableArrayList<AttachmentListItemInfo>("attachments_list")
            attachments.clear()
            // Replaces the list read from the intent, so attachments restored from saved state win
            // over the launch extras; a saved empty or missing list leaves the list empty.
            savedList?.takeIf { it.isNotEmpty() }?.also {
                attachments.addAll(it)
            }
        }

        val title = when(requestAction) {
            RequestAction.REPLY -> getString(R.string.request_details_menu_reply)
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

        // Only technicians get working To and Cc chip fields; for other users both rows and their
        // dividers are hidden.
        if(AppDelegate.getInstance().userPermissions?.userPermissions?.technician == true) {
            binding.etActionTo.setMChipWatcher(ToChipWatcher())
            binding.etActionCc.setMChipWatcher(CcChipWatcher())
        }else{
            binding.layoutActionTo.visibility = View.GONE
            binding.dividerActionTo.visibility = View.GONE
            binding.layoutActionCc.visibility = View.GONE
            binding.dividerActionCc.visibility = View.GONE
        }

        val length =  attachments.size
        // The badge shows at most two characters: 10 or more attachments display as "9+".
        binding.tvAttachmentCount.text = if (length > 9) {
            "9+"
        } else {
            length.toString()
        }

        binding.ibAttachment.setOnClickListener {
            getFile(this, false)
        }

        // RecyclerView.
        binding.rvReplyForwardAttachment.apply {
            ViewCompat.setNestedScrollingEnabled(this, false)
            layoutManager = GridLayoutManager(this@RequestReplyForwardActivity, 2)
            // The adapter receives the same list instance that removeAttachment later changes in
            // place.
            attachmentAdapter.submitList(attachments)
            adapter = attachmentAdapter
        }

        // Callbacks.
        viewModel.uploadState.observe(this) { state ->
            handleUiState(state)
        }
        viewModel.requestStatusState.observe(this) { statusItem ->

            requestStatus = statusItem
        }

        viewModel.inputDataState.observe(this) { data ->
            inputData = data
        }

        viewModel.replyState.observe(this){

        }

        viewModel.forwardState.observe(this){

        }
        viewModel.resendState.observe(this){

        }
        viewModel.detailsState.observe(this){

        }

        // Subject is set after the layout pass and only when it was initialized, which happens
        // only for a resend.
        binding.etActionTo.post {
            if(::subject.isInitialized){
                binding.etActionSubject.setText(subject)
            }
        }

        // Reply or forward data is loaded only while the view model has no input data yet, so a
        // recreated activity does not fetch it again.
        if (viewModel.inputDataState.value == null) {
            if (requestAction == RequestAction.REPLY) {
                viewModel.loadReply(requestId)
            } else if (requestAction == RequestAction.FORWARD) {
                viewModel.loadForward(requestId)
            }
        }
    }


    fun handleUiState(uiState: UiState?) {
        // A null state falls into the else branch and leaves the progress dialog as it is.
        when (uiState?.state) {

            UiStatus.initialized -> {
                hideProgressDialog()
            }

            UiStatus.loading -> {
                showProgressDialog(
                    getString(R.string.loading), getString(R.string.message_please_wait)
                )
            }

            UiStatus.success -> {
                hideProgressDialog()
            }

            UiStatus.update -> {
                hideProgressDialog()
            }

            UiStatus.failure -> {
                hideProgressDialog()
            }

            UiStatus.success_with_message -> {
                // Inputs are cleared before the message is shown; the message is read with a
                // non-null assertion, so this state needs a non-null UiState.
                clearInputFields()
                hideProgressDialog()
                showMessage(uiState!!.message, true)
            }

            else -> {}
        }
    }

    fun buildAttachmentPart(uri: Uri): MultipartBody.Part {
        // A stream that cannot be opened gives an empty body instead of failing; read errors still
        // throw and are caught by uploadAttachment.
        val bytes = contentResolver.openInputStream(uri)?.readBytes() ?: ByteArray(0)

        // An unknown or unparsable MIME type leaves the media type null.
        val mediaType = FileUtils.getMimeType(uri, this)?.toMediaTypeOrNull()

        return MultipartBody.Part.createFormData(
            "filename",
            FileUtils.getFileName(uri, this)?.replace("-", "_"),
            bytes.toRequestBody(mediaType)
        )
    }

    fun configureStatusChooser(action: RequestAction) {

        if(action == RequestAction.REPLY) {
            // The status chooser is visible only for replies and only to users allowed to modify
            // requests.
            binding.statusChooserTextInputLayout.visibility =
                if (AppDelegate.getInstance().userPermissions?.userPermissions?.modifyRequests == true) View.VISIBLE else View.GONE
            binding.statusChooserEditText.setText(requestStatus?.name)
            binding.statusChooserEditText.setOnClickListener {
                // The dialog receives input data only when the current status has a non-empty
                // input list; otherwise it gets null.
                val inputData = requestStatus?.inputDataList?.takeIf { it.isNotEmpty() }?.let { list ->
                    val requestType = if(viewModel.requestType) "service" else "incident"
                    val request = RequestStatusDialog.StatusInputData(requestId = requestId, requestType = requestType, isNonService = false, inputDataList = list)
                    request
                }
                // The dialog always opens with an empty status list.
                RequestStatusDialog.show(this, statusList = emptyList(), inputData = inputData)
            }
        }else{
            binding.statusChooserTextInputLayout.visibility = View.GONE
        }

    }

    fun setupDescriptionClick() {

        binding.etActionDescription.setOnClickListener {

            TextAreaActivity.show(
                activity = this,
                source =
                when (requestAction) {

                    // Any action other than forward, resend included, opens the editor as a reply.
                    RequestAction.FORWARD ->
                        TextSource.FORWARD

                    else ->
                        TextSource.REPLY
                },
                title =
                when (requestAction) {

                    RequestAction.FORWARD ->
                        getString(R.string.sdp_request_forward_title)

                    else ->
                        getString(R.string.request_details_menu_reply)
                },
                initialHtml = initialDescription,
                requestId = requestId,
                fileUploadHelper = fileUploadHelper,
            )
        }
    }

    fun setupRecipientFields() {

        binding.tvActionTo.apply {

            text = getString(R.string.to)

            ViewUtils.setVisible(
                this,
                true
            )
        }

        binding.actionSubjectTextInputLayout.apply {

            hint = "${getString(R.string.subject)} *"
        }

        binding.fabAction.setOnClickListener {

            // A blank description blocks the action, puts focus on the field and shows an error.
            if (binding.etActionDescription.text.toString().isBlank()) {
                binding.etActionDescription.requestFocus()
                binding.etActionDescription.error = getString(R.string.required_field)
                return@setOnClickListener
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 26662 is the request code this screen expects back from the text editor.
        if (requestCode == 26662 && resultCode == RESULT_OK) {

            if (data == null) {
                showSnackbar(binding.fabAction, "No Data Received.")
                return
            }

            descriptionModified = true
            descriptionHtml =
                data.getStringExtra("result_html_string") ?: descriptionHtml

            // The field shows HTML rendered to text, while descriptionHtml keeps the markup.
            val description = FromHtmlUtils.fromHtml(descriptionHtml)
            binding.etActionDescription.setText(description)
        }
    }

    override fun getAppCompatActivityHost(): AppCompatActivity {
        return this
    }

    override fun uploadAttachment(uri: Uri) {
        try {
            val attachmentPart = buildAttachmentPart(uri)

            viewModel.uploadAttachment(requestId, attachmentPart)
        } catch (exception: Exception) {
            // Any failure building the part is shown to the user instead of crashing the screen.
            showSnackbar(binding.fabAction, exception.message.toString())
        }
    }

    override fun handleCameraImage(cameraImageFilePath: String) {
        // Each camera image gets a new observer, which uploads every URI it emits.
        viewModel.processCameraImage(cameraImageFilePath).observe(this) { imageUri ->
            uploadAttachment(imageUri)
        }
    }

    override fun removeAttachment(index: Int) {
        // The index must be inside the list, or removeAt throws.
        attachments.removeAt(index)
        attachmentAdapter.submitList(attachments)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("description",descriptionHtml)
        outState.putParcelable("request_status",requestStatus)
        // Saved under the same keys that onCreate reads back when restoring.
        outState.putParcelableArrayList("attachments_list",attachments)
        outState.putString("input_data",inputData)
        outState.putBoolean("description_modified",descriptionModified)
    }

    override fun bindFragmentCallback(fragment: Fragment) {
        when (fragment) {
            is InputDataCallback -> {
                fragment.bindInputDataCallback { status, inputData ->
                    binding.statusChooserEditText.setText(status?.name)
                    requestStatus = status
                    // An empty input map is stored as null; otherwise it is kept as Gson JSON.
                    this.inputData = inputData.takeIf { it.isNotEmpty() }?.let { map -> Gson().toJson(map) }
                }
            }
            is UploadCallback -> {
                fragment.setCallback { source ->
                    fileUploadHelper.handle(source)
                }
            }
        }
    }

}
