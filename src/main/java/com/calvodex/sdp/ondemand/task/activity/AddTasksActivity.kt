/*
 * Shows a form that creates a task or edits an existing one, optionally under a change or a
 * request, and submits it through AddTasksViewModel. onCreate copies the intent extras into the
 * view model, enters edit mode when a serialized task was passed, and wires LiveData observers
 * that switch between the form list, a progress view and an error screen. It starts loading only
 * while the view model holds no allowed values yet. Pick lists, the date/time picker, the
 * description editor and the file chooser report back through callbacks that find a form entity by
 * its jsonKey, store the new data, clear its error and redraw that row.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.ActivityAddTasksBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.worklog.view.DateTimePickerDialog
import com.calvodex.sdp.ondemand.requests.worklog.view.IDateTimePickerInterface
import com.calvodex.sdp.ondemand.task.adapter.ITaskPickListInterface
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.task.viewmodel.AddTasksViewModel
import com.calvodex.sdp.ondemand.task.viewmodel.toSDPObject
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.FileUploadDelegate
import com.calvodex.sdp.ondemand.utils.FileUploadDelegateImpl
import com.calvodex.sdp.ondemand.utils.InAppReviewManager
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.UploadUtil
import com.calvodex.sdp.ondemand.utils.UriRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

/**
 * Acts as the form's own callback target: the adapter, the upload delegate, the pick-list bottom
 * sheet and the date/time picker all call back into this activity.
 */
class AddTasksActivity : BaseActivity(), FileUploadDelegate, ITaskFormInteraction,
    ITaskPickListInterface, IDateTimePickerInterface {

    /**
     * Assigned in onCreate before any view is touched, so nothing may read it earlier.
     */
    lateinit var binding: ActivityAddTasksBinding
    /**
     * Scoped to this activity, so the view model and its loaded form survive recreation; onCreate
     * relies on that when it skips re-initialization.
     */
    val viewModel: AddTasksViewModel by viewModels()
    /**
     * The adapter gets this activity as its interaction target and shows viewModel.formEntities;
     * rows are redrawn by index through notifyItemChanged.
     */
    val formAdapter = AddTaskFormAdapter(this)
    /**
     * Receives this activity both as host and as the listener for picked files; onFileSelected and
     * onError are its entry points.
     */
    val fileUploadDelegate = FileUploadDelegateImpl(this, this)

    /**
     * Order matters here: the fragment attach listener and the back callback are registered before
     * super.onCreate, so fragments restored during super.onCreate already reach the listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hands the date/time picker, the pick lists and the file chooser their callbacks when they
        // are attached
        supportFragmentManager.addFragmentOnAttachListener(app.actions.FragmentAttachDispatcher(this, 24))

        // Registered with this activity as lifecycle owner, so the callback is dropped when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A discard prompt appears only once the template list has loaded successfully,
                // which is when the form is visible. Before that, or after a failure, back closes
                // the screen at once.
                if (viewModel.templateListState.value == NetworkState.SUCCESS) {
                    MaterialAlertDialogBuilder(
                        this@AddTasksActivity, R.style.ThemeDiscardChanges
                    ).apply {
                        setTitle(getString(R.string.discard_task_title))
                        setMessage(getString(R.string.discard_task_message))
                        setPositiveButton(getString(R.string.yes)) { _, _ -> finish() }
                        setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
                        show()
                    }
                } else {
                    finish()
                }
            }
        })
        super.onCreate(savedInstanceState)
        binding = ActivityAddTasksBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportEdgeToEdgeIME(binding.root)
        // Gson returns null for a missing "task_details" extra, which leaves task null and puts
        // the screen in add mode, because isEditing() only checks task.
        viewModel.task = Gson().fromJson(
            intent.getStringExtra("task_details"),
            object : TypeToken<TaskDetailsResponse.Task>() {}.type
        )
        viewModel.changeId = intent.getStringExtra("change_id")
        viewModel.requestId = intent.getStringExtra("request_id")
        viewModel.allowedStage = intent.getParcelableExtra("change_stage")
        viewModel.customerId = intent.getStringExtra("msp_customer_id")
        intent.getBooleanExtra("can_edit_change_stage", false)

        // The site id is read only when the task belongs to a request or a change. A standalone
        // task leaves siteId untouched.
        if (viewModel.requestId != null || viewModel.changeId != null) {
            viewModel.siteId = intent.getStringExtra("site_id")
        }

        // After recreation the saved stage replaces the one from the intent. API 33 and above use
        // the typed getParcelable; older releases fall back to the deprecated untyped form.
        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                viewModel.allowedStage = savedInstanceState.getParcelable(
                    "change_stage",
                    ChangeAllowedStagesListResponse.AllowedStage::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                viewModel.allowedStage = savedInstanceState.getParcelable("change_stage")
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = formAdapter

        // Each posted message reports itself against this activity; the activity does not inspect
        // it.
        viewModel.dialogMessage.observe(this) { it.report(this) }

        // Only a Uri value is passed on; any other or null value is ignored.
        viewModel.pendingFileEvent.observe(this) { fileUri ->
            if (fileUri is Uri) {
                onFileSelected(fileUri)
            }
        }

        viewModel.templateReady.observe(this) { shouldLoadTemplate ->
            if (shouldLoadTemplate == true) loadTemplateDetails()
        }

        // The template name is re-shown after each new list, because the template can be set
        // before the form entities arrive.
        viewModel.formEntities.observe(this) { items ->
            formAdapter.submitList(items)
            showTemplateName()
        }

        // The pair holds the uploaded file name and the attachments field's list (the form's
        // "attachments" row). Once the file stands in the list, that row is redrawn to show it;
        // return@forEachIndexed only skips to the next element.
        viewModel.uploadedFile.observe(this) {
            // For example, with uploaded name "a.png" and a list holding "a.png", the attachments
            // row is redrawn once. A list without that name redraws nothing.
            it.second.forEachIndexed { index, sdpFileObject ->
                if (sdpFileObject.name == it.first) {
                    formAdapter.notifyItemChanged(formAdapter.currentList.indexOfFirst { entity -> entity.jsonKey == "attachments" })
                    return@forEachIndexed
                }
            }
        }

        // Fields are refreshed before the result handler runs, so the view model is reset even
        // though the screen closes right after.
        viewModel.savedTaskId.observe(this) {
            viewModel.refreshFields()
            // The saved task's id goes back to the caller with RESULT_OK, and the form closes.
            AddTasksResultHandler(this, 7).invoke(it)
        }

        // The add button hides while a save runs so it cannot be pressed twice. Every finished
        // state shows it again and closes the progress dialog.
        viewModel.addEditState.observe(this) { loadingState ->
            when (loadingState?.status) {
                Status.RUNNING -> {
                    binding.addTaskButton.hide()
                    if (!isEditing()) {
                        showProgressDialog(
                            getString(R.string.processing),
                            getString(R.string.creating_new_task_msg)
                        )
                    } else {
                        showProgressDialog(
                            getString(R.string.updating),
                            getString(R.string.updating_task_msg)
                        )
                    }
                }

                Status.SUCCESS -> {
                    binding.addTaskButton.show()
                    hideProgressDialog()
                    if (isEditing()) {
                        showToast(getString(R.string.task_updated_successfully), 0)
                    } else {
                        showToast(getString(R.string.task_created_successfully), 0)
                    }
                    // A review prompt is requested only after a successful create or update.
                    InAppReviewManager.requestInAppReview(this)
                }

                null -> {}

                else -> {
                    binding.addTaskButton.show()
                    hideProgressDialog()
                    // Only LOGOUT triggers handleLogout; other failures just restore the button
                    // and close the dialog.
                    if (loadingState!!.status == Status.LOGOUT) {
                        handleLogout(loadingState.message, true)
                    }
                }
            }
        }

        // Template details are a first stage. On SUCCESS the form stays hidden behind the progress
        // view, because only templateListState SUCCESS reveals the list.
        viewModel.templateLoadState.observe(this) {
            when (it?.status) {
                Status.RUNNING -> {
                    binding.recyclerView.setVisibility(View.GONE)
                    binding.progress.root.setVisibility(View.VISIBLE)
                    binding.errorScreen.root.setVisibility(View.GONE)
                    binding.addTaskButton.hide()
                }

                Status.SUCCESS -> {
                    binding.recyclerView.setVisibility(View.GONE)
                    binding.progress.root.setVisibility(View.VISIBLE)
                    binding.errorScreen.root.setVisibility(View.GONE)
                    showTemplateName()
                    // The next stage starts here only if templateListState has never been set. A
                    // view model kept across recreation already has a value, so it is not fetched
                    // again.
                    if (viewModel.templateListState.value == null) {
                        loadTemplateDetails()
                    }
                }

                null -> {}

                else -> {
                    binding.recyclerView.setVisibility(View.GONE)
                    binding.progress.root.setVisibility(View.GONE)
                    binding.errorScreen.root.setVisibility(View.VISIBLE)
                    // it is non-null here, since the null case is handled above.
                    binding.errorScreen.icon.setImageResource(it!!.imageRes)
                    binding.errorScreen.message.setText(it.message)
                    if (it.status == Status.LOGOUT) {
                        handleLogout(it.message, true)
                    }
                }
            }
        }

        // This state drives the form itself: SUCCESS shows the list and the add button, and any
        // failure hides both behind the error screen.
        viewModel.templateListState.observe(this) {
            when (it?.status) {
                Status.RUNNING -> {
                    binding.recyclerView.setVisibility(View.GONE)
                    binding.progress.root.setVisibility(View.VISIBLE)
                    binding.addTaskButton.hide()
                    binding.errorScreen.root.setVisibility(View.GONE)
                }

                Status.SUCCESS -> {
                    binding.addTaskButton.show()
                    binding.recyclerView.setVisibility(View.VISIBLE)
                    binding.progress.root.setVisibility(View.GONE)
                    binding.errorScreen.root.setVisibility(View.GONE)
                }

                null -> {}

                else -> {
                    binding.recyclerView.setVisibility(View.GONE)
                    binding.addTaskButton.hide()
                    binding.progress.root.setVisibility(View.GONE)
                    binding.errorScreen.root.setVisibility(View.VISIBLE)
                    binding.errorScreen.icon.setImageResource(it!!.imageRes)
                    binding.errorScreen.message.setText(it.message)
                    if (it.status == Status.LOGOUT) {
                        handleLogout(it.message, true)
                    }
                }
            }
        }

        // The upload progress dialog is shared with the save flow. Any finished status, LOGOUT
        // included, closes it.
        viewModel.attachmentUploadState.observe(this) {
            when (it?.status) {
                Status.RUNNING -> {
                    showProgressDialog(
                        getString(R.string.uploading_attachment),
                        getString(R.string.uploading_attachment_progress_msg)
                    )
                }

                Status.SUCCESS -> hideProgressDialog()

                Status.LOGOUT -> {
                    hideProgressDialog()
                    handleLogout(it!!.message, true)
                }

                null -> {}

                else -> hideProgressDialog()
            }
        }

        // The same button saves in both modes; isEditing() picks update or add at click time.
        binding.addTaskButton.setOnClickListener {
            if (isEditing()) viewModel.updateTask() else viewModel.addTask()
        }

        binding.backButton.setOnClickListener { finish() }

        // In edit mode the template can't be changed: the drop-down icon is removed, the label is
        // disabled and its click listener is cleared.
        if (isEditing()) {
            binding.tvTemplateName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            binding.screenTitle.setText(R.string.edit_task_btn_text)
            binding.tvTemplateName.isEnabled = false
            binding.tvTemplateName.setOnClickListener(null)
            binding.addTaskButton.setContentDescription(getString(R.string.edit_task_btn_text))
        } else {
            binding.tvTemplateName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_down, 0)
            binding.screenTitle.setText(R.string.new_task_btn_text)
            binding.tvTemplateName.isEnabled = true
            binding.tvTemplateName.setOnClickListener {
                // The template list is the "template" picklist of AddTaskPicklistBottomSheet.
                showPicklistBottomSheet(this, "template", getString(R.string.choose_template))
            }
            binding.addTaskButton.setContentDescription(getString(R.string.new_task_btn_text))
        }

        // Initialization runs only while allowedValues is null, so a surviving view model is not
        // reloaded. The module is "changes" when a change id exists, otherwise "requests" when a
        // request id exists, otherwise null; the parent id follows the same priority. With both
        // ids set, "changes" and the change id are sent.
        if (isEditing() && viewModel.task != null) {
            if (viewModel.allowedValues == null) {
                viewModel.initEditTask(
                    viewModel.task?.id!!, if (viewModel.changeId != null) {
                        "changes"
                    } else if (viewModel.requestId != null) {
                        "requests"
                    } else null, viewModel.changeId ?: viewModel.requestId
                )
            }
        } else {
            // Add mode uses the same module and parent priority, without a task id.
            if (viewModel.allowedValues == null) {
                viewModel.initAddTask(
                    if (viewModel.changeId != null) {
                        "changes"
                    } else if (viewModel.requestId != null) {
                        "requests"
                    } else {
                        null
                    }, viewModel.changeId ?: viewModel.requestId
                )
            }
        }
    }

    /**
     * Does nothing while no template is chosen, so the label keeps whatever visibility it had.
     */
    fun showTemplateName() {
        if (viewModel.template != null) {
            binding.tvTemplateName.setVisibility(View.VISIBLE)
            binding.tvTemplateName.setText(viewModel.template!!.name)
        }
    }

    fun loadTemplateDetails() {
        // The same priority applies here: change, then request, then no parent, in which case the
        // module is null. The chosen template's details are loaded.
        if (viewModel.changeId != null) {
            viewModel.getTaskTemplateDetails("changes", viewModel.template?.id)
        } else if (viewModel.requestId != null) {
            viewModel.getTaskTemplateDetails("requests", viewModel.template?.id)
        } else {
            viewModel.getTaskTemplateDetails(null, viewModel.template?.id)
        }
    }

    /**
     * Editing is decided only by whether a task was passed in; the change and request ids play no
     * part.
     */
    fun isEditing(): Boolean = viewModel.task != null

    /**
     * Picking the template that is already chosen (same id) starts no reload.
     */
    override fun onTemplateSelected(template: TaskTemplateDetailsResponse.Template) {
        if (viewModel.template?.id != template.id) {
            viewModel.template = template
            showTemplateName()
            loadTemplateDetails()
        }
    }

    /**
     * Any exception from the size check, building the part or starting the upload is caught and
     * shown as a toast. A null exception message gets a fixed fallback text.
     */
    override fun onFileSelected(uri: Uri) {
        try {
            UploadUtil.checkFileSize(uri, this)
            val multipartPart = buildAttachmentPart(uri)
            viewModel.uploadAttachment(multipartPart)
        } catch (e: Exception) {
            val message = e.message ?: "Unknown error occurred while validating the image."
            showToast(message, 0)
        }
    }

    /**
     * The file goes in the multipart field "filename". Hyphens in the name become underscores,
     * e.g. "scan-01.pdf" is sent as "scan_01.pdf". An unknown MIME type gives a null media type,
     * and a missing name stays null.
     */
    fun buildAttachmentPart(uri: Uri): MultipartBody.Part {
        val mediaTypeString = SDPUtil.getMimeType(uri, this)
        val mediaType = mediaTypeString?.toMediaTypeOrNull()
        val requestBody = UriRequestBody(mediaType, contentResolver, uri)
        val fileName = SDPUtil.getFileName(uri, this)
        return MultipartBody.Part.createFormData(
            "filename",
            fileName?.replace("-", "_"),
            requestBody
        )
    }

    /**
     * Sets the picked value on the task_type entity, clears its error and redraws that row.
     */
    override fun onTaskTypeSelected(selectedDataItem: TaskDetailsResponse.Task.TaskType) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == "task_type") {
                it.data = selectedDataItem.toSDPObject()
                it.errorMessage = null
                it.errorEnabled = false
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * A group with a site shows as a joined group/site label, otherwise just its name. The owner
     * field is emptied in the same pass, since the previous owner was picked for the old group.
     */
    override fun onGroupSelected(selectedDataItem: RequestListResponse.Request.Group) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == "group") {
                val groupDisplayName = if (selectedDataItem.site?.id == null) {
                    selectedDataItem.name
                } else {
                    getString(
                        R.string.filter_modules_site_group_join,
                        selectedDataItem.name,
                        selectedDataItem.site?.name
                    )
                }
                it.data = SDPObject(selectedDataItem.id!!, groupDisplayName!!)
                it.errorMessage = null
                it.errorEnabled = false
                formAdapter.notifyItemChanged(index)
            }
            if (it.jsonKey == "owner") {
                it.data = null
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Sets the owner entity to the picked technician and clears its error.
     */
    override fun onOwnerSelected(selectedDataItem: RequestListResponse.Request.Technician) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == "owner") {
                it.errorMessage = null
                it.errorEnabled = false
                it.data = selectedDataItem.toSDPObject()
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onDateTimeSelectedById(index: Int, timeInMillis: Long, dateTime: String) {
    }

    /**
     * Stores the picked status on the status entity and clears its validation error.
     */
    override fun onStatusSelected(selectedDataItem: TaskDetailsResponse.Task.Status) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == "status") {
                it.data = selectedDataItem.toSDPObject()
                it.errorMessage = null
                it.errorEnabled = false
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The raw Long is stored as is on the notify_before_schedule_end entity.
     */
    override fun onNotifyBeforeSelected(value: Long) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == "notify_before_schedule_end") {
                it.data = value
                it.errorMessage = null
                it.errorEnabled = false
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Stores the picked priority on the priority entity and clears its error.
     */
    override fun onPrioritySelected(selectedDataItem: TaskDetailsResponse.Task.Priority) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == "priority") {
                it.data = selectedDataItem.toSDPObject()
                it.errorMessage = null
                it.errorEnabled = false
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * tagToBeUpdated is the jsonKey passed to showDateTimePicker. The entity gets the display text
     * plus the epoch millis as a string, e.g. 1500 becomes "1500".
     */
    override fun onDateTimeSelected(
        dateTime: String,
        timeInMillis: Long,
        tagToBeUpdated: String
    ) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == tagToBeUpdated) {
                it.data = SDPDateObject(dateTime, timeInMillis.toString())
                it.errorEnabled = false
                it.errorMessage = null
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The raw Long is stored on the email_before entity, mirroring onNotifyBeforeSelected.
     */
    override fun onEmailBeforeSelected(value: Long) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == "email_before") {
                it.data = value
                it.errorMessage = null
                it.errorEnabled = false
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The camera file path is validated through the view model. A non-null Uri then takes the same
     * size check and upload path as a chosen file. Each call adds a new observer bound to this
     * activity.
     */
    override fun onError(cameraImageFilePath: String) {
        viewModel.validateImageFile(cameraImageFilePath).observe(this) { fileUri ->
            if (fileUri != null) {
                onFileSelected(fileUri)
            }
        }
    }

    override fun getActivity(): AppCompatActivity = this@AddTasksActivity

    /**
     * Opens the shared pick list in multi-select mode, with a title built from the field's label.
     */
    fun showFieldPicklist(
        jsonKey: String,
        title: String?
    ) {
        val digestedTitle = getString(R.string.change_select_picklist_field, title)
        showPicklistBottomSheet(this, jsonKey, digestedTitle, isMultiSelect = true)
    }

    /**
     * Unlike the other setters, this one notifies no row, so the list is not redrawn by this call.
     */
    fun updateFieldData(fieldKey: String, updatedData: String) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == fieldKey) {
                it.data = updatedData
                it.errorEnabled = false
                it.errorMessage = null
            }
        }
    }

    /**
     * Keyed by the given UDF key rather than a fixed field name. A null value clears the field.
     */
    override fun onStringFieldSelected(value: String?, udfKey: String) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == udfKey) {
                it.data = value
                it.errorMessage = null
                it.errorEnabled = false
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The picked list replaces the field's data as a whole. The error flags are left as they were.
     */
    override fun onMultipleUdfSelected(
        fieldTobeUpdated: String,
        updatedList: ArrayList<*>?
    ) {
        viewModel.formEntities.value?.forEachIndexed { index, it ->
            if (it.jsonKey == fieldTobeUpdated) {
                it.data = updatedList
                formAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Stores the stage under the same "change_stage" key that onCreate reads back after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("change_stage", viewModel.allowedStage)
    }

    /**
     * Only request code 201 with RESULT_OK is handled. The returned "result_html_string" replaces
     * the description, and a missing extra clears it to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                val htmlString = data?.getStringExtra("result_html_string")
                viewModel.formEntities.value?.forEachIndexed { index, it ->
                    if (it.jsonKey == "description") {
                        it.data = htmlString
                        it.errorMessage = null
                        it.errorEnabled = false
                        formAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * 0 means "no bound": showDateTimePicker leaves out a max or min date equal to it.
         */
        private const val NO_VALUE = 0

        /**
         * The bottom sheet gets the field key, title, hint, mode and the edited task's id, which
         * is null in add mode. Those are the keys it reads back from its arguments.
         */
        @JvmStatic
        fun showPicklistBottomSheet(
            context: AddTasksActivity,
            filedToBeUpdated: String?,
            title: String?,
            searchQueryHint: String? = null,
            isMultiSelect: Boolean = false
        ) {
            val addTaskPicklistBottomSheet = AddTaskPicklistBottomSheet()
            val bundle = Bundle()
            bundle.putString("filed_to_be_updated", filedToBeUpdated)
            bundle.putString("title", title)
            bundle.putString("search_query_hint", searchQueryHint)
            bundle.putBoolean("isMultiSelect", isMultiSelect)
            bundle.putString("task_id", context.viewModel.task?.id)
            addTaskPicklistBottomSheet.arguments = bundle
            addTaskPicklistBottomSheet.show(context.supportFragmentManager, "add_task_bottomsheet")
        }

        /**
         * Any dialog already tagged "dialog" is removed in the same transaction, so only one
         * picker is shown. The transaction goes on the back stack. A max or min equal to NO_VALUE
         * is not put in the bundle, so a bound of exactly 0 cannot be passed. disable_past_date is
         * always false here.
         */
        @JvmStatic
        fun showDateTimePicker(
            context: AddTasksActivity,
            defaultTime: Long,
            maxDate: Long = NO_VALUE.toLong(),
            minDate: Long = NO_VALUE.toLong(),
            filedToBeUpdated: String?
        ) {
            val ft = context.supportFragmentManager.beginTransaction()
            val prev = context.supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val dialog = DateTimePickerDialog()
            val bundle = Bundle()
            bundle.putLong("default_time", defaultTime)
            if (maxDate != NO_VALUE.toLong()) {
                bundle.putLong("max_date", maxDate)
            }
            if (minDate != NO_VALUE.toLong()) {
                bundle.putLong("min_date", minDate)
            }
            bundle.putString("filed_to_be_updated", filedToBeUpdated)
            bundle.putBoolean("disable_past_date", false)
            dialog.arguments = bundle
            dialog.show(ft, "dialog")
        }
    }
}
