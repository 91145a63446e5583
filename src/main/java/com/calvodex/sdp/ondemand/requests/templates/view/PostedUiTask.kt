/*
 * Runs one deferred UI step on a target whose type is fixed by kind. The target is cast without a
 * check, so a mismatched kind and target throws ClassCastException when the task runs. The
 * observers in this package pass it as the second argument of an adapter's submitList: kind 0 for
 * the category list and kind 1 for the template list. Most branches use a one-shot flag on the
 * view model: they scroll to the top once and then clear the flag.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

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

// kind selects the target object and the work done for it
class PostedUiTask(
    private val target: Any,
    private val kind: Int
): Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                val fragment = target as RequestCategoryFragment
                // isRefresh is a one-shot request, and clearing it after the scroll stops later
                // list submissions from jumping back to the top.
                if (fragment.viewModel.isRefresh) {
                    // binding!! throws if the fragment's view binding has been cleared by the time
                    // the task runs.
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
                // Only sets the pagination state to SUCCESS on the activity's view model; no list
                // data is touched.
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
                // Marks the second-level form trigger as SUCCESS.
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
                        // The SUCCESS footer row is added only when the picklist already has
                        // items, so an empty picklist gets no footer.
                        if(a.adapter.itemCount > 0) {
                            a.footerAdapter.submitList(
                                mutableListOf(
                                    PaginationNetworkState.SUCCESS
                                )
                            )
                        }
                        // Same one-shot refresh flag as kinds 0 and 1, but read from the picklist
                        // view model.
                        if (a.picklistViewModel.isRefresh) {
                            a.binding!!.recyclerView.scrollToPosition(0)
                            a.picklistViewModel.isRefresh = false
                        }
                    }


            else -> {
                // Every kind outside 0 to 7 lands here, not just one value, and its target must be
                // a ListItemChangeApprovalLevelBinding.
                val binding = target as ListItemChangeApprovalLevelBinding
                // adapter!! throws if the nested list has no adapter, and notifyDataSetChanged
                // redraws every row because it carries no positions.
                binding.recyclerView.adapter!!.notifyDataSetChanged()
            }
        }
    }
}
