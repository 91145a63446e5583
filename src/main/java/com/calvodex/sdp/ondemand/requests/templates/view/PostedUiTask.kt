package com.calvodex.sdp.ondemand.requests.templates.view

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.WorkConstraintsTrackerImpl
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.impl.workers.ConstraintTrackingWorkerKt
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.databinding.ListItemChangeApprovalLevelBinding
import com.calvodex.sdp.ondemand.requests.worklog.view.WorklogTimerActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.calvodex.sdp.ondemand.task.activity.TaskCommentsActivity
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.calvodex.sdp.ondemand.task.bottomsheet.recyclerView
import listeners.FutureListenerTask

// kind selects the target object and the work done for it
class PostedUiTask(
    private val target: Any,
    private val kind: Int
): Runnable {
    /**
     * Each kind casts target to a fixed type; the caller must pair kind and target, or the cast
     * throws ClassCastException.
     */
    override fun run() {
        when(kind) {
            0 -> {
                val fragment = target as RequestCategoryFragment
                // Scrolls to the first item once after a refresh, then clears the flag so later
                // list updates keep the scroll position.
                if (fragment.viewModel.isRefresh) {
                    fragment.binding!!.recyclerView.scrollToPosition(0)
                    fragment.viewModel.isRefresh = false
                }
            }

            1 -> {

                val fragment = target as RequestTemplatesFragment
                if (fragment.viewModel.isRefresh) {
                    fragment.binding!!.recyclerView.scrollToPosition(0)
                    fragment.viewModel.isRefresh = false
                }
            }

            2 -> {

                val activity = target as WorklogTimerActivity
                // Signals success once the posted work has run.
                activity.viewModel.networkState.setValue(PaginationNetworkState.SUCCESS)
            }

            3 -> {
                val activity = target as SolutionCommentActivity
                if (activity.viewModel.shouldScrollToTop) {
                    activity.binding.commentsList.scrollToPosition(0)
                    activity.viewModel.shouldScrollToTop = false
                }
            }

            4 -> {
                val fragment = target as SolutionFragment
                if (fragment.viewModel.shouldScrollToTop) {
                    fragment.binding!!.rvSolutionsList.scrollToPosition(0)
                    fragment.viewModel.shouldScrollToTop = false
                }
            }

            5 -> {
                val a = target as AddTasksActivity
                // Emits SUCCESS to trigger the second-level form.
                a.viewModel.trigger2ndLevelForm.setValue(NetworkState.SUCCESS)
            }

            6 -> {
                val activity = target as TaskCommentsActivity
                if (activity.viewModel.shouldScrollToTop) {
                    activity.binding.rvTaskComments.scrollToPosition(0)
                    activity.viewModel.shouldScrollToTop = false
                }
            }

            7 -> {
                        val a = target as AddTaskPicklistBottomSheet
                        // The footer is shown only when the adapter holds items.
                        if(a.adapter.itemCount > 0) {
                            a.footerAdapter.submitList(
                                mutableListOf(
                                    PaginationNetworkState.SUCCESS
                                )
                            )
                        }
                        if (a.picklistViewModel.isRefresh) {
                            a.binding!!.recyclerView.scrollToPosition(0)
                            a.picklistViewModel.isRefresh = false
                        }
                    }

            8 -> {
                // Starts the delegate worker once its constraints are met
                val worker = target as ConstraintTrackingWorker
                // A cancelled worker is left as is, and no delegate is created.
                if (worker.future.isCancelled) {
                    return
                }
                val delegateClassName: String? = worker.inputData
                    .getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                val logger = Logger.get()
                // Without a delegate class name there is nothing to run, so the work fails at once
                // rather than retrying.
                if (delegateClassName.isNullOrEmpty()) {
                    logger.c(ConstraintTrackingWorkerKt.a, "No worker to delegate to.")
                    worker.future.set(ListenableWorker.Result.Failure(Data.EMPTY))
                    return
                }
                val delegate = worker.workerFactory.b(
                    worker.applicationContext,
                    delegateClassName,
                    worker.workerParameters
                )

                // The delegate is stored before the null check so the worker's other callbacks can
                // reach it.
                worker.delegate = delegate

                if (delegate == null) {
                    logger.a(ConstraintTrackingWorkerKt.a, "No worker to delegate to.")
                    worker.future.set(ListenableWorker.Result.Failure(Data.EMPTY))
                    return
                }
                val workManager = WorkManagerImpl.getInstance(worker.applicationContext)
                val workSpec = workManager.workDatabase.workSpecDao()
                    .getWorkSpec(worker.id.toString())
                // A missing work spec means the constraints cannot be checked, so the work fails.
                if (workSpec == null) {
                    worker.future.set(ListenableWorker.Result.Failure(Data.EMPTY))
                    return
                }

                val constraintTrackersController =
                    WorkConstraintsTrackerImpl(workManager.trackers, worker)
                // The tracker must be given the spec before the check below, or the constraint
                // state for this id is not known.
                constraintTrackersController.b(listOf(workSpec))
                val id = worker.id.toString()
                // Unmet constraints request a retry, so the work is scheduled again instead of
                // failing.
                if (!constraintTrackersController.a(id)) {
                    logger.a(
                        ConstraintTrackingWorkerKt.a,
                        "Constraints not met for delegate " + delegateClassName
                                + ". Requesting retry."
                    )
                    worker.future.set(ListenableWorker.Result.Retry())
                    return
                }

                logger.a(
                    ConstraintTrackingWorkerKt.a,
                    "Constraints met for delegate $delegateClassName"
                )

                try {
                    // The delegate's result is handled by a listener on the background executor.
                    val innerFuture = worker.delegate!!.startWork()
                    innerFuture.addListener(FutureListenerTask(0, worker, innerFuture), worker.backgroundExecutor)
                } catch (throwable: Throwable) {
                    logger.b(
                        ConstraintTrackingWorkerKt.a,
                        "Delegated worker $delegateClassName threw exception in startWork.",
                        throwable
                    )
                    // Under the worker lock a constraint change seen during startWork turns the
                    // failure into a retry; otherwise the exception ends the work as a failure.
                    synchronized(worker.lock) {
                        if (worker.areConstraintsUnmet) {
                            logger.a(ConstraintTrackingWorkerKt.a, "Constraints were unmet, Retrying.")
                            worker.future.set(ListenableWorker.Result.Retry())
                        } else {
                            worker.future.set(ListenableWorker.Result.Failure(Data.EMPTY))
                        }
                    }
                }
            }

            else -> {
                val binding = target as ListItemChangeApprovalLevelBinding
                // The binding's recycler view must already have an adapter.
                binding.recyclerView.adapter!!.notifyDataSetChanged()
            }
        }
    }
}
