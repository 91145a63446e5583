/*
 * Receives a text-search page requested by TaskListViewModel.searchTaskList. Success is handed to
 * onTaskListLoaded, which also sets hasMoreRows and the empty state. Errors follow the same path
 * as in TaskListPageObserver.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import io.reactivex.observers.DisposableSingleObserver
import java.io.InterruptedIOException

class TaskSearchPageObserver(private val viewModel: TaskListViewModel, private val isLoadMore: Boolean) : DisposableSingleObserver<TaskListResponse>() {

    override fun onError(error: Throwable) {
        // An interrupted request is not reported as an error
        if (error is InterruptedIOException) {
            viewModel.networkState.value = PaginationNetworkState.SUCCESS
            return
        }
        val pair = viewModel.getError(error)
        viewModel.updateError(viewModel.networkState, isLoadMore, pair.first, pair.second)
    }

    override fun onSuccess(response: TaskListResponse) {
        // Unlike TaskListPageObserver, the empty case here shows the no_tasks_fount message.
        viewModel.onTaskListLoaded(isLoadMore, response)
    }

}
