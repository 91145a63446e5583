/*
 * Receives one page of tasks requested by TaskListViewModel.getTaskList and writes the outcome
 * into that view model's LiveData. A missing or empty task list clears the tasks and shows the
 * empty state. Otherwise the page is merged through updateTaskList and the pagination flags are
 * updated. Errors go through the view model's getError and updateError.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import io.reactivex.observers.DisposableSingleObserver
import java.io.InterruptedIOException

class TaskListPageObserver(private val viewModel: TaskListViewModel, private val retry: Boolean) : DisposableSingleObserver<TaskListResponse>() {

    override fun onError(error: Throwable) {
        // An interrupted request is not reported as an error
        if (error is InterruptedIOException) {
            viewModel.networkState.value = PaginationNetworkState.SUCCESS
            return
        }
        val pair = viewModel.getError(error)
        viewModel.updateError(
            viewModel.networkState, retry, pair.first, pair.second
        )
    }

    override fun onSuccess(response: TaskListResponse) {
        // retry carries getTaskList's isLoadMore flag, so a first page sets isRefreshing true and
        // a load-more page sets it false.
        viewModel.isRefreshing = !retry
        // In the empty case hasMoreRows keeps its previous value, because it is only updated in
        // the else branch.
        if (response.tasks.isNullOrEmpty()) {
            viewModel.tasks.value = null
            viewModel.networkState.value = PaginationNetworkState.empty(
                R.drawable.ic_no_lined_tasks,
                viewModel.getString(R.string.no_tasks_available)
            )
        } else {
            viewModel.updateTaskList(retry, response)
            // postValue queues the state for the main thread, while the empty branch sets value
            // synchronously.
            viewModel.networkState.postValue(PaginationNetworkState.SUCCESS)
            viewModel.hasMoreRows = response.listInfo.hasMoreRows
        }
    }

}
