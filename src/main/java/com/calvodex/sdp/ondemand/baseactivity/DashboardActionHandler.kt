/*
 * Dispatches dashboard callbacks by an integer kind fixed at construction, so one function type
 * can serve as many different listeners on DashboardActivity. Each invoke casts its untyped
 * argument to what that kind expects (a pair of strings, a MessageReporter, calendar events, bulk
 * operation results or a plain message) and calls back into the activity, its request and task
 * action view models, or the fragment currently in dashboardFragmentContainerView. The bulk result
 * kinds read currentAction from a view model to choose their messages and dialogs, so that action
 * must already be set when the results arrive.
 */
package com.calvodex.sdp.ondemand.baseactivity

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.task.TasksListFragment
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.PermissionHandler

/**
 * The kind chooses the branch in invoke on every call; the same instance never switches behaviour.
 */
class DashboardActionHandler(
    @JvmField val activity: DashboardActivity,
    @JvmField val kind: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                activity.updateToolbarForFragment()
            }
            1 -> {
                // The first element must be a non-null String; the second may be null.
                val pair = value as Pair<*, *>
                activity.initializeZia(pair.first as String, pair.second as String?)
            }
            2 -> {
                val reporter = value as MessageReporter
                reporter.report(activity)
            }
            3 -> {
                activity.clearFragmentSelection()
            }
            4 -> {
                // Does nothing unless the shown fragment is a RequestFragment.
                val events = value as List<CalendarEventData>
                val currentFragment = activity.supportFragmentManager
                    .findFragmentById(R.id.dashboardFragmentContainerView)

                val requestFragment = currentFragment as? RequestFragment
                if (requestFragment != null) {
                    // Events are matched to requests by id, and the fragment returns only the
                    // requests it knows about.
                    val requestIds = events.map { it.id }
                    val requests = requestFragment.getRequestsByIds(requestIds)

                    if (requests.isNotEmpty()) {
                        val viewModel = activity.requestActionsViewModel
                        // Only requests whose technician id equals the logged-in user's id are
                        // sent for event removal; for example, three matched requests with one
                        // assigned to the user remove one event.
                        val assignedRequests = requests.filter {
                            it.technician?.id == AppDelegate.getInstance().userDetails?.id
                        }
                        viewModel.removeBulkEvents(assignedRequests.map { it.id })
                    }
                }
            }
            5 -> {
                val results = value as List<BulkOperationResponseStatus>
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.dashboardFragmentContainerView)
                                // Returns silently when the shown fragment is not a
                                // RequestFragment, so no message appears.
                                as? RequestFragment ?: return

                // Any status code other than 2000 counts as a failure; for example, four results
                // with one failure take the error path.
                if (results.any { it.statusCode != 2000 }) {
                    if (results.size == 1) {
                        val singleResult = results[0]
                        // The error text comes from the first message of the single result; null
                        // messages pass a null message and fields on.
                        val messageObj = singleResult.messages?.get(0)
                        activity.showError(activity.getRequestErrorMessage(messageObj?.message, messageObj?.fields))
                    } else {
                        // The dialog opens only when failed requests are found and currentAction
                        // is non-null.
                        val statusesToDialog = fragment.getRequestViewModel().getRequestListForFailedRequests(results)

                        if (statusesToDialog.isNotEmpty()) {
                            activity.requestActionsViewModel.currentAction?.let { operation ->
                                activity.showBulkActionStatusDialog(
                                    operation,
                                    activity.buildBulkActionStatuses(
                                        type = "request",
                                        operationStatuses = results.sortedBy { it.id },
                                        requests = statusesToDialog
                                    )

                                )
                                // The reset is posted to the list view's queue so that it runs
                                // after the view's pending work; binding must be non-null here.
                                fragment.binding!!.requestListView.post {
                                    fragment.resetCheckedItems()
                                }
                            }
                        }
                    }
                } else {
                    val query = activity.requestActionsViewModel.currentAction
                    // A successful delete shows no message; other actions choose a message from
                    // the action name, with a shared default.
                    if (query != "delete") {
                        val snackbarMessage = when (activity.requestActionsViewModel.currentAction) {
                            "assign_technician" -> activity.getString(2131951919)
                            "close" -> activity.getString(2131953291)
                            "pick_up" -> activity.getString(2131953297)
                            else -> activity.getString(2131953773)
                        }
                        activity.showMessage(snackbarMessage, 0)
                    }
                }
            }
            6 -> {
                val results = value as List<BulkActionStatus>
                // Needs a non-empty list and a current action: one result is shown as a short
                // message, two or more open the status dialog.
                if (results.isNotEmpty() && activity.requestActionsViewModel.currentAction != null) {
                    if (results.size == 1) {
                        val toastMessage = results[0].message
                        activity.showMessage(toastMessage, 0)
                    } else { activity.showBulkActionStatusDialog(activity.requestActionsViewModel.currentAction!!, results) }
                }
            }
            7 -> {
                val reporter = value as MessageReporter
                reporter.report(activity)
            }
            8 -> {
                activity.clearFragmentSelection()
            }
            9 -> {
                val results = value as List<BulkOperationResponseStatus>
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.dashboardFragmentContainerView)
                                // Returns before refreshTasks when the shown fragment is not a
                                // TasksListFragment.
                                as? TasksListFragment ?: return

                if (results.any { it.statusCode != 2000 }) {
                    if (results.size == 1) {
                        val singleResult = results[0]
                        val messageObj = singleResult.messages?.get(0)
                        activity.showError(activity.taskActionsViewModel.getErrorMessage(messageObj?.message, messageObj?.fields))
                    } else {
                        val statusesToDialog = fragment.getTaskViewModel().getTaskListForFailedTasks(results)

                        // Unlike the request path, the message and dialog appear here even when no
                        // failed tasks are found, as long as an action is set.
                        if (activity.taskActionsViewModel.currentAction != null) {
                            val operation = activity.taskActionsViewModel.currentAction!!
                            val snackbarMessage = when (activity.taskActionsViewModel.currentAction) {
                                "delete" -> activity.getString(2131953837)
                                "close" -> activity.getString(2131953835)
                                else -> activity.getString(2131953773)
                            }
                            val bulkActionStatuses = activity.buildBulkActionStatuses(
                                type = "tasks",
                                operationStatuses = results.sortedBy { it.id },
                                taskResults = statusesToDialog
                            )
                            // Posted 300 ms later on the container, showing the message first and
                            // then the dialog.
                            activity.binding.container.postDelayed({
                                activity.showMessage(snackbarMessage, 0)
                                activity.showBulkActionStatusDialog(operation, bulkActionStatuses)
                            }, 300)
                        }
                    }
                } else {
                    val snackbarMessage = when (activity.taskActionsViewModel.currentAction) {
                        "close" -> activity.getString(2131953843)
                        "delete" -> activity.getString(2131953848)
                        else -> activity.getString(2131953773)
                    }
                    activity.showMessage(snackbarMessage, 0)
                }
                // The task list is refreshed after both success and failure.
                fragment.refreshTasks()
            }
            10 -> {
                activity.updateNotificationBadge()
            }
            else -> {
                // Any kind outside 0 to 10 treats the value as a String message; a value of
                // another type throws.
                activity.showMessage(value as String, 0)
            }
        }
    }

}
