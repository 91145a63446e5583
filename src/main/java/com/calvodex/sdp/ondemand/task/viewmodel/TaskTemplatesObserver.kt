/*
 * Takes one page of task templates for the bottom-sheet view model. It records whether more rows
 * follow, replaces or extends the shown list according to append, and posts an empty or error
 * state through stateLiveData.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskTemplateListResponse
import io.reactivex.observers.DisposableSingleObserver

class TaskTemplatesObserver(
    private val viewModel: AddTaskPicklistBottomSheetViewModel,
    private val append: Boolean
) :
    DisposableSingleObserver<TaskTemplateListResponse>() {
        override fun onSuccess(t: TaskTemplateListResponse) {
            viewModel.hasMoreRows = t.listInfo.hasMoreRows
            if (t.tasks.isNotEmpty()) {
                viewModel.listLiveData.apply {
                    if (append) {
                        val data = ArrayList<Any>()
                        // A new list is built so LiveData gets a fresh reference. For example, 50
                        // shown rows plus a 50-row page post 100 rows. If no list is held yet, the
                        // page is not shown.
                        this.value?.let {
                            data.addAll(it)
                            data.addAll(t.tasks)
                            this.value = data
                        }
                    } else {
                        this.value = t.tasks
                        viewModel.isDataLoaded = true
                    }
                }
            } else {
                viewModel.stateLiveData.value = PaginationNetworkState.empty(
                    R.drawable.ic_no_routing_yet,
                    viewModel.getString(R.string.empty_task_templates)
                )
            }
        }

        override fun onError(e: Throwable) {
            with(viewModel.getError(e)) {
                // Unlike the group and technician observers, this one reports the error with the
                // append flag.
                viewModel.updateError(viewModel.stateLiveData, append, first, second)
            }
        }
    }
