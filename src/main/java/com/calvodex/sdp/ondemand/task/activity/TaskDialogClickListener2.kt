/*
 * Handles a dialog's button press on the task detail screen. Mode 0 deletes the task by id, and
 * other modes close it using the loaded details and id. The dialog is dismissed afterwards in both
 * cases.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.content.DialogInterface

class TaskDialogClickListener2(
    private val activity: TaskDetailActivity,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // mode 0 deletes the task, any other mode closes it
        when(mode){
            0 -> activity.taskDetailsViewModel.deleteTask(activity.taskDetailsViewModel.taskId)
            else -> activity.taskActionsViewModel.closeTask(
                activity.taskDetailsViewModel.taskDetails.value,
                activity.taskDetailsViewModel.taskId
            )
        }
        // Dismissal runs after the delete or close call has been made, whichever mode applied.
        dialog!!.dismiss()
    }
}
