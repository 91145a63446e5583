/*
 * Runs a confirmed task action. The tracker's selection keys are copied into a new list, taskName
 * on the task actions view model is set to "delete" for code 0 or "close" otherwise, the matching
 * delete or close call receives the list, and then the dialog is dismissed.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

import android.content.DialogInterface

class TaskActionDialogListener(
    private val activity: MyPendingTasksActivity,
    private val pos: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (pos) {
            0 -> {
                val selectedTaskPosition = ArrayList<String>().also {
                    activity.tracker.selection.toCollection(it)
                }
                activity.getTaskActionsViewModel().taskName = "delete"
                activity.getTaskActionsViewModel().deleteSelectedTasks(selectedTaskPosition)
                dialog.dismiss()
            }
            else -> {
                val selectedTaskPosition = ArrayList<String>().also {
                    activity.tracker.selection.toCollection(it)
                }
                activity.getTaskActionsViewModel().taskName = "close"
                activity.getTaskActionsViewModel().closeSelectedTasks(selectedTaskPosition)
                dialog.dismiss()
            }
        }
    }
}
