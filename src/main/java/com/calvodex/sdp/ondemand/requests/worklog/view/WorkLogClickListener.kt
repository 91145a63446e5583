/*
 * Handles two buttons of WorkLogActivity: mode 0 asks the view model to reload, and any other mode
 * starts AddWorklogActivity through addWorklogLauncher with extras that name the parent request,
 * change or task and, on MSP instances, billing details.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.utils.PermissionHandler

// mode 0 reloads the list; any other mode opens the add-worklog screen.
class WorkLogClickListener(private val activity: WorkLogActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.viewModel.reload()
            else -> {
                val intent = Intent(activity, AddWorklogActivity::class.java)
                when (activity.workLogFrom) {
                    // A task worklog carries the task id plus one parent: the request id when
                    // present, otherwise the change id, otherwise neither.
                    WorkLogFrom.TASK -> {
                        intent.putExtra("task_id", activity.taskId)
                        val requestId = activity.requestId
                        if (requestId != null) {
                            intent.putExtra("request_id", requestId)
                        } else {
                            val changeId = activity.changeId
                            if (changeId != null) {
                                intent.putExtra("change_id", changeId)
                            }
                        }
                    }
                    WorkLogFrom.REQUEST -> {
                        intent.putExtra("request_id", activity.requestId)
                        // Forwards the flag this activity was started with, defaulting to false.
                        intent.putExtra(
                            "show_first_response",
                            activity.intent.getBooleanExtra("show_first_response", false)
                        )
                    }
                    WorkLogFrom.CHANGE -> intent.putExtra("change_id", activity.changeId)
                }
                if (PermissionHandler.isMspInstance()) {
                    // Whenever a request id is set, including for task worklogs under a request,
                    // the new worklog starts with the parent's billable flag; otherwise it starts
                    // as not billable.
                    if (activity.requestId != null) {
                        intent.putExtra("is_worklog_billable", activity.isParentEntityBillable)
                    } else {
                        intent.putExtra("is_worklog_billable", false)
                    }
                    intent.putExtra("msp_customer_id", activity.mspCustomerId)
                    intent.putExtra("is_parent_entity_billable", activity.isParentEntityBillable)
                }
                // Sent as an ordinal, so reordering the WorkLogFrom constants changes the number
                // sent for each source.
                intent.putExtra("worklog_from", activity.workLogFrom.ordinal)
                intent.putExtra("edit_workog", false)
                activity.addWorklogLauncher.launch(intent)
            }
        }
    }
}
