/*
 * Handles clicks on the add-task screen, with the mode set at construction choosing the behavior.
 * Mode 0 asks for confirmation before discarding the chosen template; its positive button hands
 * off to AddTaskDialogClickListener. Mode 1 validates each form entity in the activity's view
 * model and then asks the view model to add or edit the task. Any other mode goes through the
 * back-press dispatcher. Validation stops at the first failing entity: it sets that entity's error
 * flag and message and posts its index on pendingFileEvent.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import com.calvodex.sdp.ondemand.utils.isValidEmail

class AddTaskClickListener(
    private val activity: AddTasksActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when(mode) {
            0 -> {
                // The dialog only confirms. The positive button resets the template field through
                // the mode-0 dialog listener, and the negative button uses DismissDialogListener.
                MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme)
                    .setTitle(activity.getString(R.string.are_you_sure))
                    .setMessage(activity.getString(R.string.discard_task_message))
                    .setPositiveButton(
                        activity.getString(R.string.ok),
                        AddTaskDialogClickListener(activity, 0)
                    )
                    .setNegativeButton(
                        activity.getString(R.string.cancel),
                        DismissDialogListener(28)
                    )
                    .show()
            }
            1 -> {
                // The keyboard is hidden only when some view holds focus; with no focused view
                // this step is skipped.
                activity.currentFocus?.let {
                    activity.hideKeyboard(it)
                }
                val task = activity.viewModel
                // If formEntities holds no value, no validation runs at all and the save below
                // still happens.
                task.formEntities.value?.let { entities ->
                    entities.forEachIndexed { index, entity ->
                        val data = entity.data
                        if (data is String) {
                            // A mandatory text field fails only when its text is empty, so text
                            // made only of spaces passes this check.
                            if (entity.viewProperties.isMandatory && data.isEmpty()) {
                                entity.errorEnabled = true
                                entity.errorMessage = task.getString(R.string.file_size_exceeded)
                                task.pendingFileEvent.postValue(index)
                                // return@onClick leaves the whole click handler, not just this
                                // iteration, so later entities go unchecked and nothing is saved.
                                return@onClick
                            }
                            if (entity.jsonKey == "percentage_completion") {
                                // Text that does not parse counts as 0 and passes. For example,
                                // "150" fails, while "100" and "abc" pass.
                                val percentage = data.toFloatOrNull() ?: 0f
                                if (percentage > 100f) {
                                    entity.errorEnabled = true
                                    entity.errorMessage = task.getString(R.string.attachment_upload_in_progress)
                                    task.pendingFileEvent.postValue(index)
                                    return@onClick
                                }
                            }
                            if (entity.jsonKey.startsWith("udf_fields.").not()) {
                                // This works like continue: only keys prefixed udf_fields. reach
                                // the metadata-driven checks below.
                                return@forEachIndexed
                            }
                            // For example, udf_fields.x becomes x, which is the key looked up in
                            // the parsed udf_fields metadata.
                            val jsonKey = entity.jsonKey.removePrefix("udf_fields.")
                            // When the meta info or its udf_fields entry is absent, the field gets
                            // no type-specific check.
                            task.metaInfo?.fields?.get("udf_fields")?.let { udfFields ->
                                val metaInfo = Gson().fromJson(
                                    udfFields,
                                    TaskMetaInfoResponse.MetaInfo.UdfFields::class.java
                                )
                                val field = metaInfo.fields[jsonKey] as JsonElement?
                                val dataInfo = Gson().fromJson(
                                    field,
                                    TaskMetaInfoResponse.MetaInfo.UdfFieldData::class.java
                                )
                                // A Percent field follows the same rule as percentage_completion:
                                // a value above 100 fails, and unparsable text counts as 0.
                                if (dataInfo.displayType == "Percent") {
                                    val percentage = data.toFloatOrNull() ?: 0f
                                    if (percentage > 100f) {
                                        entity.errorEnabled = true
                                        entity.errorMessage = task.getString(R.string.attachment_upload_in_progress)
                                        task.pendingFileEvent.postValue(index)
                                        return@onClick
                                    }
                                }
                                if (dataInfo.displayType == "Email") {
                                    // isValidEmail decides validity. Optional fields left empty
                                    // also reach this check.
                                    if (isValidEmail(data).not()) {
                                        entity.errorEnabled = true
                                        entity.errorMessage = task.getString(R.string.attachment_upload_failed)
                                        task.pendingFileEvent.postValue(index)
                                        return@onClick
                                    }
                                }
                            }
                        } else if (data is LinkedHashMap<*, *>) {
                            val value = (data as? Map<String, Any?>)
                            if (entity.viewProperties.isMandatory && value != null) {
                                // The check fails only when all three of hours, minutes and days
                                // are empty strings. A missing key reads as null, not "", so it
                                // does not count as empty.
                                if (value["estimated_effort_hours"] == "" &&
                                    value["estimated_effort_minutes"] == "" &&
                                    value["estimated_effort_days"] == ""
                                ) {
                                    entity.errorEnabled = true
                                    entity.errorMessage = task.getString(R.string.file_size_exceeded)
                                    task.pendingFileEvent.postValue(index)
                                    return@onClick
                                }
                            }
                        } else if (data == null && entity.viewProperties.isMandatory) {
                            entity.errorEnabled = true
                            entity.errorMessage = task.getString(R.string.file_size_exceeded)
                            task.pendingFileEvent.postValue(index)
                            return@onClick
                        }
                    }
                }
                task.let {
                    val siteId = it.siteId
                    val projectId = it.projectId
                    // A site id takes precedence over a project id. The view model saves the task
                    // under its change or request, or without a parent when it has neither, and an
                    // edit goes to the task's own id.
                    if (siteId != null) {
                        // isEditing() is passed through as the third argument of addOrEditTask.
                        val createDTO = activity.isEditing()
                        it.addOrEditTask(siteId, it.task?.id, createDTO)
                    } else if (projectId != null) {
                        val createDTO = activity.isEditing()
                        it.addOrEditTask(projectId, it.task?.id, createDTO)
                    } else {
                        val createDTO = activity.isEditing()
                        // When neither a site nor a project id is set, the task id is passed as
                        // null too.
                        it.addOrEditTask(null, null, createDTO)
                    }
                }
            }
            else -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
