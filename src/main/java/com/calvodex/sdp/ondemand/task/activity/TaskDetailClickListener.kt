/*
 * Handles clicks on the task detail screen, with the mode fixed at construction choosing between
 * back navigation, reloading details, opening the edit screen and opening the attachments screen.
 * The edit and attachment paths both read the task currently held in
 * taskDetailsViewModel.taskDetails. The edit path checks activity.canEditTask first, then the
 * request-task permission, then sends the task as JSON to AddTasksActivity through
 * editTaskLauncher. The attachments path works out add and delete rights from the view model's
 * links and starts AttachmentsActivity through attachmentsLauncher.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents

class TaskDetailClickListener(
    private val activity:TaskDetailActivity,
    private val mode:Int
):View.OnClickListener{
    override fun onClick(view: View?) {
        // 0: back, 1: retry, 2: edit, otherwise: attachments
        when(mode){
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> activity.taskDetailsViewModel.loadTaskDetails()
            2 -> {
                if (activity.canEditTask()){
                    val taskDetails = activity.taskDetailsViewModel.taskDetails.value
                    if (taskDetails!=null){
                        // A task tied to a request needs addingRequestTasks. Because the test is
                        // != true, null permissions count as missing, and the message is shown in
                        // that case too.
                        if (taskDetails.request?.id!=null && PermissionHandler.permissions?.userPermissions?.addingRequestTasks != true){
                            activity.showMessage(
                                activity.getString(R.string.msg_no_permission_for_tasks),
                                0
                            )
                        }else{
                            AppticsEvents.trackEvent(ZAEvents.Task.EditTask)
                            val intent = Intent(activity, AddTasksActivity::class.java)
                            // The whole task travels as one Gson JSON string, while the ids and
                            // stage below go as separate extras.
                            intent.putExtra("task_details", Gson().toJson(taskDetails))
                            intent.putExtra("site", activity.taskDetailsViewModel.filterQuery)
                            intent.putExtra("request_id", taskDetails.request?.id)
                            intent.putExtra("change_id", taskDetails.change?.id)
                            intent.putExtra("change_stage", taskDetails.changeStage)
                            intent.putExtra("msp_customer_id", taskDetails.owner?.customer?.id)
                            activity.editTaskLauncher.a(intent)
                        }
                    }else{
                        // The details are not loaded yet, so the user gets the template-fetching
                        // message while fieldsState is RUNNING, and another message in any other
                        // state, null included.
                        when(activity.taskDetailsViewModel.fieldsState.value){
                            NetworkState.RUNNING -> {
                                activity.showSnackbar(activity.binding.parentLay, activity.getString(R.string.fetching_template))
                            }else -> {
                            activity.showSnackbar(activity.binding.parentLay, activity.getString(2131953773))
                           }
                        }
                    }
                }else{
                    activity.showSnackbar(activity.binding.fab,activity.getString(2131953034))
                }

            }
            else ->{
                val taskDetails = activity.taskDetailsViewModel.taskDetails.value
                // When no details are loaded, the click does nothing.
                if (taskDetails!=null) {
                    // The result is true only if some link has method "put" and name "edit"
                    // (matched case-sensitively) and lacks "attachments" in nonEditableFields. For
                    // example, nonEditableFields [subject] gives true, [attachments] gives false,
                    // and null links give false.
                    val canAddOrDeleteAttachments = activity.taskDetailsViewModel.links?.links?.any {
                        it.method == "put" && it.name == "edit" && it.nonEditableFields.orEmpty().contains("attachments").not()
            } == true

                    val intent = Intent(activity, AttachmentsActivity::class.java)
                    intent.putExtra("task_id", taskDetails.id)
                    // The enum is sent by its ordinal, so reordering AttachmentFrom changes the
                    // value the attachments screen receives.
                    intent.putExtra("attachment_from", AttachmentFrom.TASK.ordinal)
                    intent.putExtra("request_id", taskDetails.request?.id)
                    intent.putExtra("change_id", taskDetails.change?.id)
                    intent.putExtra("add_attachment_allowed", canAddOrDeleteAttachments)
                    // The same flag grants both adding and deleting.
                    intent.putExtra("delete_attachment_allowed", canAddOrDeleteAttachments)
                    activity.attachmentsLauncher.a(intent)
                }
            }
        }
    }
}
