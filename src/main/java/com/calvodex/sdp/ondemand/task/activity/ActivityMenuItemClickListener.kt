/*
 * Handles clicks on detail-screen menu items, with the `action` integer picking one behaviour.
 * Values 0 and 5 open a confirmation dialog; value 0 first checks edit permission. Values 1, 2, 3
 * and 4 open the parent request, the linked change, worklogs or task comments. Any other value
 * opens solution comments. Intent extras are built from the host activity's view model
 * (`taskDetailsResponse`, `taskLinksResponse`, `solutionDetailsResponse`, `solutionPermissions`).
 * Actions 0–5 require the host to be a `TaskDetailActivity` and all other values a
 * `SolutionDetailsActivity`; otherwise the cast throws `ClassCastException`.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.app.AlertController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity

/**
 * The action is fixed at construction, so each menu item needs its own listener instance carrying
 * its own code.
 */
class ActivityMenuItemClickListener(
    val activity: BaseActivity,
    val action: Int
) : MenuItem.OnMenuItemClickListener {
    /**
     * Every branch returns true, so the menu treats the click as consumed even when only a message
     * is shown or nothing happens.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (action) {
            0 -> {
                // The local `activity` shadows the property with the cast type, so the rest of the
                // branch can reach `binding`, `hasEditPermission` and the other
                // `TaskDetailActivity` members.
                val activity = activity as TaskDetailActivity
                // Without edit permission, only a snackbar anchored to the FAB is shown and no
                // dialog is built.
                if (!activity.hasEditPermission()) {
                    activity.showSnackbar(
                        activity.binding.fab,
                        activity.getString(R.string.message_no_edit_permission)
                    )
                } else {
                    val builder = MaterialAlertDialogBuilder(activity, 2132017173)
                    val params: AlertController.AlertParams = builder.a
                    params.d = activity.getString(2131952418)
                    params.f = activity.getString(2131952421)
                    // Same builder sequence as action 5, except the listeners get 0 and 1 here
                    // while action 5 passes 1 and 2.
                    builder.h(activity.getString(2131953964), TaskDialogClickListener2(activity, 0))
                    builder.f(activity.getString(2131953044), TaskDialogClickListener(1))
                    builder.c()
                }
                return true
            }
            1 -> {
                activity as TaskDetailActivity
                // The request id is read from whatever task details are loaded at click time and
                // is null if none have arrived.
                val intent = Intent(activity, RequestDetailActivity::class.java).putExtra(
                    "request_id",
                    activity.viewModel.taskDetailsResponse.value?.request?.id
                ).putExtra("is_online_data", true)
                activity.startActivity(intent)
                return true
            }
            2 -> {
                activity as TaskDetailActivity
                val change = activity.viewModel.taskDetailsResponse.value?.change
                // A task with no linked change shows a long message instead of navigating.
                if (change == null) {
                    activity.showMessage(activity.getString(R.string.message_msp_no_change_access), Snackbar.LENGTH_LONG)
                } else {
                    val intent = Intent(activity, ChangeDetailActivity::class.java)
                    intent.putExtra(
                        "change_id",
                        change.id
                    )
                    activity.startActivity(intent)
                }
                return true
            }
            3 -> {
                activity as TaskDetailActivity
                val task = activity.viewModel.taskDetailsResponse.value
                // Picks the customer by priority: request first, then change, then site. For
                // example, a task with both a request and a change uses the request's customer. If
                // the request exists but has no customer, the result is null and there is no
                // fallback to the change.
                val mspCustomerId =
                    if (task?.request != null)
                        task?.request?.customer?.id
                    else if (task?.change != null) {
                        task?.change?.customer?.id
                    } else {
                        task?.site?.customer?.id
                    }
                // Only request-parented tasks consult the view model's billability; change- or
                // site-level tasks are always passed as billable.
                val isParentBillable =
                    if (task?.request != null) {
                        activity.viewModel.isRequestBillable
                    } else {
                        true
                    }

                val bundle = Intent(activity, WorkLogActivity::class.java)
                bundle.putExtra(
                    "task_id",
                    task?.id
                )
                bundle.putExtra(
                    "request_id",
                    task?.request?.id
                )
                bundle.putExtra(
                    "change_id",
                    task?.change?.id
                )
                bundle.putExtra("msp_customer_id", mspCustomerId)
                bundle.putExtra("is_parent_entity_billable", isParentBillable)
                // The enum is sent as its ordinal, so the receiver must map it back by position,
                // and reordering `WorkLogFrom` changes what is sent.
                bundle.putExtra(
                    "worklog_from",
                    WorkLogFrom.TASK.ordinal
                )
                activity.startActivity(bundle)
                return true
            }
            4 -> {
                activity as TaskDetailActivity
                // True only if some link has method "post" and name "comments", compared
                // case-sensitively. A null links response or null link list yields false.
                val canAddTaskComments = activity.viewModel.taskLinksResponse?.let { linksResponse ->
                    linksResponse.links?.any {
                        it.method.equals("post")
                            .and(it.name.equals("comments"))
                    } ?: false
                } ?: false
                val intent = Intent(activity, TaskCommentsActivity::class.java)
                intent.putExtra(
                    "change_id",
                    activity.viewModel.taskDetailsResponse.value?.change?.id
                )
                intent.putExtra(
                    "request_id",
                    activity.viewModel.taskDetailsResponse.value?.request?.id
                )
                // The task id comes from `getTaskId()`, not from the loaded details the other
                // extras use.
                intent.putExtra("task_id", activity.viewModel.getTaskId())
                intent.putExtra("can_add_task_comments", canAddTaskComments)
                activity.startActivity(intent)
                return true
            }
            5 -> {
                activity as TaskDetailActivity
                val builder = MaterialAlertDialogBuilder(activity, 2132017173)
                val params: AlertController.AlertParams = builder.a
                params.d = activity.getString(2131952077)
                params.f = activity.getString(2131952078)
                builder.h(activity.getString(2131953964), TaskDialogClickListener2(activity, 1))
                builder.f(activity.getString(2131953044), TaskDialogClickListener(2))
                builder.c()
                return true
            }

            else -> {
                // This branch is reached for every action value outside 0–5.
                activity as SolutionDetailsActivity
                val solutionState = activity.viewModel.solutionDetailsResponse.value
                // While details are still loading, a snackbar is shown and no screen is opened.
                if (solutionState?.status == Status.RUNNING) {
                    //Solution is not yet loaded
                    val snackbar = Snackbar.make(
                        null,
                        activity.binding.snackbarParent,
                        activity.getString(R.string.message_details_not_received),
                        activity.snackbarDuration(Snackbar.LENGTH_LONG)
                    )
                    snackbar.g(1)
                    snackbar.anchorView = activity.binding.snackbarAnchor
                    snackbar.n()

                } else {
                    // Only SUCCESS opens comments; any other status, or a null state, does nothing
                    // and still returns true.
                    if (activity.viewModel.solutionDetailsResponse.value?.status == Status.SUCCESS) {
                        val intent = Intent(activity, SolutionCommentActivity::class.java)
                        intent.putExtra(
                            "solution_id",
                            activity.solutionId
                        )
                        intent.putExtra(
                            "can_add_solution_comments",
                            activity.viewModel.solutionPermissions?.canAddComments ?: false
                        )
                        activity.startActivity(intent)
                    }
                }
                return true

            }
        }
    }
}
