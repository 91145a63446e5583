/*
 * Approves (actionType 0) or rejects (any other value) the tasks currently selected in the task
 * list. It copies the selection ids into a list for taskActionsViewModel.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.content.DialogInterface
import com.calvodex.sdp.ondemand.task.TasksListFragment

class ApprovalTransformFunction(
    private val fragment: TasksListFragment,
    private val activity: DashboardActivity,
    private val actionType: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionType) {
            0 -> {
                val selectedTaskIdArray = ArrayList<String>()
                fragment.selectionTracker.selection.toCollection(selectedTaskIdArray)
                activity.taskActionsViewModel.approveTasks(selectedTaskIdArray)
                // Unlike the request handlers, this dismisses the dialog only after the view model
                // call.
                dialog.dismiss()
            } else -> {
            val selectedTaskIdArray = ArrayList<String>()
            fragment.selectionTracker.selection.toCollection(selectedTaskIdArray)
            activity.taskActionsViewModel.rejectTasks(selectedTaskIdArray)
            dialog.dismiss()
        }
        }
    }
}
