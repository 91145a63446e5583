/*
 * Serves as a single callback type for the add-task screen. The mode fixed at construction decides
 * what the untyped value is cast to and what the activity does with it. Each branch casts without
 * a check, so a value of the wrong type for its mode throws ClassCastException. Any mode above 6
 * treats the value as the saved task's id and finishes the activity with it.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.app.Activity
import android.content.Intent
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.requests.templates.view.PostedUiTask
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity
import com.calvodex.sdp.ondemand.utils.FileUploadDelegateImpl
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.UploadFileFrom
import com.calvodex.sdp.ondemand.utils.toUploadableFile
import java.io.File

class AddTasksResultHandler(
    private val activity: AddTasksActivity,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when(mode) {
            0 -> {
                value as UploadFileFrom
                activity.fileUploadDelegate.reUpload(value)
            }
            1 -> {
                // A successful result carries the picked image's file path as a String. That path
                // is wrapped as an uploadable file, built into an attachment part and uploaded
                // through the view model.
                value as Result<*>
                if (value.isSuccess) {
                    val uri = value.getOrNull() as String
                    val image = File(uri).toUploadableFile(activity)
                    val attachment = activity.buildAttachmentPart(image)
                    activity.viewModel.uploadAttachment(attachment)
                } else {
                    val error = value.exceptionOrNull()
                    // A failure without a message falls back to a fixed text.
                    val message = error?.message ?: "Unknown error occurred while validating the image."
                    activity.showMessage(message, 0)
                }
            }
            2 -> {
                (value as MessageReporter).report(activity)
            }
            3 -> {
                val index = value as Int
                // The row is redrawn so its current state shows, then scrolled into view.
                activity.formAdapter.notifyItemChanged(index)
                activity.binding.recyclerView.scrollToPosition(index)
            }
            4 -> {
                // The boolean's value is ignored; any value scrolls the form to the top.
                value as Boolean
                activity.binding.recyclerView.scrollToPosition(0)
            }
            5 -> {
                val normalList = value as List<TaskFormEntity>
                // PostedUiTask is handed to submitList as its commit callback, so it runs once the
                // new list has been applied.
                val triggerFunction = PostedUiTask(activity, 5)
                activity.formAdapter.submitList(normalList, triggerFunction)
            }
            6 -> {
                // A null attachment is ignored. Otherwise the attachment is appended to each
                // entity keyed attachments, and a new list is created when that entity's data is
                // absent or not an ArrayList.
                val attachment = value as AttachmentListResponse.Attachment?
                if (attachment != null) {
                    activity.viewModel.formEntities.value?.forEachIndexed { index, item ->
                        if (item.jsonKey == "attachments") {
                            val attachments = (item.data as? ArrayList<AttachmentListResponse.Attachment>) ?: ArrayList()
                            attachments.add(attachment)
                            item.data = attachments
                            activity.formAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
            else -> {
                val taskId = value as String
                val intent = Intent()
                // The task_id extra returns the id to the caller together with RESULT_OK.
                intent.putExtra("task_id", taskId)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
