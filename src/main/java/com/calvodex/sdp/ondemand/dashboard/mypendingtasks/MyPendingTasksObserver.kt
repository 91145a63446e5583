/*
 * Drives the pending-tasks screen by dispatching each incoming value on the kind fixed at
 * construction. The kinds cover the initial load state, search text, pagination state, list
 * contents, and the progress and outcome of bulk actions. Every branch casts the value without
 * checking, so each instance must only be fed the type its kind expects. All effects go through
 * the activity's binding, adapters, view models and selection tracker. On the first successful
 * load, kind 0 installs a kind-1 instance as the search listener and requests page 0, which in
 * turn drives the kind-2 and kind-3 updates.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.utils.MessageReporter
import app.listeners.SdpActionClickListener
import kotlin.NoWhenBranchMatchedException

/**
 * One class serves as observer or listener for several sources. A value whose type does not fit
 * the kind makes the cast in that branch throw ClassCastException.
 */
class MyPendingTasksObserver(val activity: MyPendingTasksActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // As a bare statement, the cast smart-casts value to NetworkState for the rest of
                // this branch.
                value as NetworkState
                when (value.status) {
                    Status.RUNNING -> {
                        // While running, the flipper shows only the loader: the list container,
                        // the recycler and the empty message are all hidden.
                        activity.binding.layoutLoading.root.visibility = View.VISIBLE
                        activity.binding.flipper.visibility = View.VISIBLE
                        activity.binding.taskListContainer.visibility = View.GONE
                        activity.binding.layEmptyMessage.root.visibility = View.GONE
                        activity.binding.rvTaskList.visibility = View.GONE
                    }

                    Status.SUCCESS -> {
                        activity.binding.layoutLoading.root.visibility = View.GONE
                        activity.binding.taskListContainer.visibility = View.VISIBLE
                        activity.binding.flipper.visibility = View.VISIBLE
                        activity.binding.layEmptyMessage.root.visibility = View.GONE
                        activity.binding.rvTaskList.visibility = View.GONE
                        // The search listeners are set again on every SUCCESS, replacing any
                        // earlier instances with fresh ones.
                        activity.binding.apply {
                            swipeRefresh.isRefreshing = false
                            flipper.visibility = View.VISIBLE
                            tvFilterName.text = activity.getString(R.string.unassigned_message)
                            activity.updateSearchHint()
                            // The query listener is a kind-1 instance of this class, which
                            // receives the query text as its value.
                            svTask.setOnQueryTextListener(MyPendingTasksObserver(activity, 1))
                            svTask.setOnCloseClickListener(
                                FooterAction(
                                    activity,
                                    1
                                )
                            )
                            svTask.setOnBackClickListener(FooterAction(activity, 2))
                        }
                        // Page 0 is requested only while no pagination state has ever been posted,
                        // so a repeated SUCCESS does not restart paging.
                        if (activity.myPendingTasksViewModel.paginationState.value == null) {
                            activity.loadTasks(0)
                        }
                    }

                    Status.EMPTY, Status.FAILED, Status.NO_NETWORK -> {
                        activity.binding.layoutLoading.root.visibility = View.GONE
                        activity.binding.flipper.visibility = View.VISIBLE
                        activity.binding.taskListContainer.visibility = View.GONE
                        activity.binding.rvTaskList.visibility = View.GONE
                        activity.binding.layEmptyMessage.root.visibility = View.VISIBLE
                        // Text and icon come from the state itself, so one empty-message layout
                        // serves EMPTY, FAILED and NO_NETWORK.
                        activity.binding.layEmptyMessage.message.text = value.message
                        activity.binding.layEmptyMessage.icon.setImageResource(value.imageRes)
                        activity.binding.swipeRefresh.isRefreshing = false
                    }

                    Status.LOGOUT -> {
                        // LOGOUT only shows the message and leaves every view's visibility as it
                        // was.
                        activity.showErrorMessage(value.message)
                    }
                }
            }

            1 -> {
                val s = value as String
                // The untrimmed text is compared, but the trimmed text is emitted. For example,
                // typing "abc" and then "abc " passes this check twice and sends "abc" to
                // searchSubject both times.
                if (activity.previousSearchQuery != s) {
                    activity.previousSearchQuery = s
                    activity.myPendingTasksViewModel.searchSubject.onNext(s.trim())
                }
            }

            2 -> {
                value as PaginationNetworkState
                // Branches follow the declaration order of the pagination status values
                when (value.status.ordinal) {
                    // Ordinal 0: a search-driven load shows the search view's own spinner, while
                    // any other load uses the full-screen loader.
                    0 -> {
                        activity.binding.apply {
                            if (value.isFromSearch) {
                                svTask.setLoading(true)
                                // The swipe-refresh indicator is turned on for a search only while
                                // the flipper displays its first child.
                                if (flipper.displayedChild == 0) {
                                    swipeRefresh.isRefreshing = true
                                }
                            } else {
                                // When swipeRefresh.isRefreshing is set the full-screen loader is not shown, so an
                                // existing list stays visible during the reload.
                                if (!swipeRefresh.isRefreshing) {
                                    layoutLoading.root.visibility = View.VISIBLE
                                    rvTaskList.visibility = View.GONE
                                }
                            }
                            // Both paths hide the empty message, so a previous error text does not
                            // stay on screen during the load.
                            layEmptyMessage.root.visibility = View.GONE
                        }
                    }

                    // Ordinal 1 resets every loader and shows the list. The footer adapter
                    // receives a new one-element list holding the current state, so the footer row
                    // reflects it.
                    1 -> {
                        activity.binding.apply {
                            svTask.setLoading(false)
                            rvTaskList.visibility = View.VISIBLE
                            swipeRefresh.isRefreshing = false
                            layoutLoading.root.visibility = View.GONE
                            layEmptyMessage.root.visibility = View.GONE
                            activity.footerAdapter.submitList(mutableListOf(value))
                        }
                    }

                    // Ordinals 2, 5 and 6 replace the list with the empty-message layout, filled
                    // from the state's message and icon, and stop every loader.
                    2, 5, 6 -> {
                        activity.binding.apply {
                            layEmptyMessage.root.visibility = View.VISIBLE
                            svTask.setLoading(false)
                            swipeRefresh.isRefreshing = false
                            layoutLoading.root.visibility = View.GONE
                            rvTaskList.visibility = View.GONE
                            layEmptyMessage.message.text = value.message
                            layEmptyMessage.icon.setImageResource(value.imageRes)
                        }
                    }

                    // Ordinals 3 and 4 match ordinal 1, except that swipeRefresh.isRefreshing is
                    // not changed here.
                    3, 4 -> {
                        activity.binding.apply {
                            svTask.setLoading(false)
                            rvTaskList.visibility = View.VISIBLE
                            layoutLoading.root.visibility = View.GONE
                            layEmptyMessage.root.visibility = View.GONE
                            activity.footerAdapter.submitList(mutableListOf(value))
                        }
                    }

                    7 -> {
                        // Ordinal 7 only shows the message and changes no visibility.
                        activity.showErrorMessage(value.message)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            3 -> {
                // An empty answer posts null (MyPendingTasksViewModel.handleTaskListResponse), which
                // clears the list.
                val list = value as List<TaskDetailsResponse.Task>?
                // The commit callback was merged by R8 into an unrelated library class
                // (TaskListCommitCallback kind 19); its body is not in the tree, so the list is
                // submitted without one.
                activity.taskListAdapter.submitList(list)
            }

            4 -> {
                value as BulkOperationNetworkState
                val bulkOpsNetworkState = value.networkState
                val bulkOperationType = value.bulkActionType
                // Any action type other than "delete" or "close", including null, gets the generic
                // updating text.
                val taskActionMessage = when (bulkOperationType) {
                    "delete" -> activity.getString(R.string.deleting_message)
                    "close" -> activity.getString(R.string.closing_message)
                    else -> activity.getString(R.string.updating_message)
                }
                val binding = activity.binding
                // The safe call sends a null networkState to the else branch, which re-enables
                // refresh and hides the dialog.
                when (bulkOpsNetworkState?.status) {
                    Status.RUNNING -> {
                        // Pull-to-refresh is disabled for as long as the progress dialog is shown,
                        // and it is enabled again by every other branch except LOGOUT.
                        binding.swipeRefresh.isEnabled = false
                        activity.showProgressDialog(activity.getString(R.string.please_wait_message), taskActionMessage)
                    }

                    Status.SUCCESS -> {
                        binding.swipeRefresh.isEnabled = true
                        activity.hideProgressDialog()
                        // SUCCESS and FAILED are handled the same way: the dialog closes and the
                        // selection is cleared.
                        activity.tracker.clearSelection()
                    }

                    Status.FAILED -> {
                        binding.swipeRefresh.isEnabled = true
                        activity.hideProgressDialog()
                        activity.tracker.clearSelection()
                    }

                    Status.LOGOUT -> {
                        // The !! cannot fail here, because reaching LOGOUT through the safe call
                        // means networkState was non-null.
                        activity.showErrorMessage(bulkOpsNetworkState!!.message)
                    }

                    else -> {
                        binding.swipeRefresh.isEnabled = true
                        activity.hideProgressDialog()
                    }
                }
            }

            5 -> {
                val response = value as List<BulkOperationResponseStatus>
                // Any entry whose statusCode differs from 2000 sends the whole response down the
                // failure path. Only a response in which every entry is 2000 reaches the success
                // toast.
                if (response.any { it.statusCode != 2000 }) {
                    // With a single entry, its first message and field are formatted into one
                    // error message, with no snackbar.
                    if (response.size == 1) {
                        val errorStatus = response[0]
                        val message = errorStatus.messages?.get(0)
                        val errorMessage = activity.getTaskActionsViewModel().formatFieldList(
                            message?.message, message?.field
                        )
                        activity.showErrorMessage(errorMessage)
                    } else {
                        // The current task list is copied, and a null value becomes an empty list.
                        val selectedTaskList =
                            ArrayList(activity.myPendingTasksViewModel.tasks.value ?: emptyList())
                        // The ids of all response entries are collected, so tasks that succeeded
                        // are kept by the filter along with those that failed.
                        val taskIdList = response.map { it.id }.toHashSet()
                        val userFacingIdsOfFailedTasks =
                            selectedTaskList.filter { taskIdList.contains(it.id) }
                        val sortedTaskList =
                            userFacingIdsOfFailedTasks.sortedBy { it.id }
                        // If taskName is null, no snackbar is shown, but the selection is still
                        // cleared and page 0 reloaded below.
                        val bulkOperation = activity.getTaskActionsViewModel().taskName
                        bulkOperation?.let {
                            val errorMessage = when (bulkOperation) {
                                "delete" -> activity.getString(R.string.task_delete_failed)
                                "close" -> activity.getString(R.string.task_close_failed)
                                else -> activity.getString(R.string.updating_message)
                            }
                            // Tasks and response entries are paired by position after both are
                            // sorted by id. For example, tasks 9 and 5 with responses 5 and 9 both
                            // become order 5, 9, so task 5 gets response 5.
                            val sortedResponse = response.sortedBy { it.id }
                            val bulkOperationResultList = arrayListOf<BulkActionStatus>()
                            for ((index, item) in sortedTaskList.withIndex()) {
                                val bulkActionMessageStatus = sortedResponse[index]
                                bulkOperationResultList.add(
                                    BulkActionStatus(
                                        item.id,
                                        moduleItemSubject = item.title,
                                        message = activity.getTaskActionsViewModel().formatFieldList(
                                            bulkActionMessageStatus.messages?.get(0)?.message,
                                            bulkActionMessageStatus.messages?.get(0)?.field,
                                        ),
                                        statusCode = bulkActionMessageStatus.statusCode,
                                        status = bulkActionMessageStatus.status,
                                        taskType = item.module
                                    )
                                )
                            }
                            // The value returned by getSnackbarDuration(0) is passed as the
                            // snackbar's duration argument.
                            val color = activity.getSnackbarDuration(0)
                            val snack =
                                Snackbar.make(activity.binding.rvTaskList, errorMessage, color).apply {
                                    // "View details" hands the operation name and the per-task
                                    // results to SdpActionClickListener.
                                    setAction(
                                        activity.getString(R.string.dialog_message_view_details),
                                        SdpActionClickListener(
                                            activity,
                                            bulkOperation,
                                            bulkOperationResultList,
                                            17
                                        )
                                    )
                                    // The cast requires the snackbar's view to sit in a
                                    // FrameLayout. Its gravity is reset to BOTTOM and the params
                                    // are assigned back so the change takes effect.
                                    val params = view.layoutParams as FrameLayout.LayoutParams
                                    params.gravity = Gravity.BOTTOM
                                    view.layoutParams = params
                                    setActionTextColor(activity.getColor(R.color.white_color))
                                }
                            snack.show()
                        }
                    }
                } else {
                    // On full success, delete and close show their own success text, and any other
                    // operation shows the updating text.
                    val bulkOperation = activity.getTaskActionsViewModel().taskName
                    activity.showToast(
                        when (bulkOperation) {
                            "delete" -> activity.getString(R.string.task_delete_success)
                            "close" -> activity.getString(R.string.task_close_success)
                            else -> activity.getString(R.string.updating_message)
                        },
                        Toast.LENGTH_SHORT
                    )
                }
                // Both outcomes clear the selection and reload from page 0, so the list reflects
                // what the bulk action changed.
                activity.tracker.clearSelection()
                activity.loadTasks(0)
            }

            else -> {
                // Any kind other than 0 to 5 treats the value as a MessageReporter and lets it
                // report against the activity.
                value as MessageReporter
                value.report(activity)
            }
        }
    }
}
