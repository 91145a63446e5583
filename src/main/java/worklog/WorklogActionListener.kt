/*
 * Handles the buttons of one worklog entry, with the action code choosing the branch: 1 opens the
 * editor for the entry, 0 asks for confirmation before deleting, and any other code passes the
 * entry to the view model. In that last case the view model also receives the module the entry
 * belongs to, worked out from the ids held by the activity.
 */
package worklog

import android.view.View
import app.actions.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity

class WorklogActionListener(
    private val activity: WorkLogActivity,
    private val worklog: WorklogResponse.Worklog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            1 -> {
                activity.openEditWorklog(worklog)
            }
            0 -> {
                // The delete itself is left to the positive button's DialogClickListener, which
                // receives the activity and the worklog, while the negative button only closes the
                // dialog.
                MaterialAlertDialogBuilder(activity, R.style.DialogTheme).setMessage(activity.getString(R.string.delete_worklog_dialog_title)).setTitle(activity.getString(R.string.delete_timer_details_dialog_warning))
                    .setPositiveButton(
                        activity.getString(R.string.dialog_ok),
                        DialogClickListener(
                            13,
                            activity, worklog
                        )
                    ).setNegativeButton(
                        activity.getString(R.string.dialog_cancel),
                        DismissDialogListener(25)
                    ).show()
            }
            else -> {
                val worklogId = worklog.id
                val requestId = activity.requestId
                val changeId = activity.changeId
                val taskId = activity.taskId

                // The module is chosen in order of precedence: a request id wins over a change id,
                // which wins over a task id. If all three are null, this throws
                // IllegalArgumentException. taskId is passed on even when requests or changes is
                // chosen.
                val (moduleName, moduleId) = when {
                    requestId != null -> "requests" to requestId
                    changeId != null -> "changes" to changeId
                    else -> "tasks" to (taskId
                        ?: throw IllegalArgumentException("Task Id cannot be null"))
                }

                activity.viewModel.handleWorklog(
                    moduleName,
                    moduleId, taskId, worklogId
                )
            }
        }
    }

}
