/*
 * Receives the outcome of one task-list request for RequestTaskViewModel and writes it back into
 * that view model's state. A failure becomes an error state through the view model's helpers. A
 * success either replaces the shown tasks or, for a load-more, appends the new page to them. The
 * network state is posted before the list, and an empty combined list produces an empty state
 * instead of SUCCESS.
 */
package com.calvodex.sdp.ondemand.requests.task

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import io.reactivex.observers.DisposableSingleObserver
import java.util.ArrayList

class RequestTaskListObserver(
    val viewModel: RequestTaskViewModel,
    val appendExisting: Boolean
) : DisposableSingleObserver<TaskListResponse>() {
    override fun onError(e: Throwable) {
        val (errorMessage, shouldLogout) = viewModel.getError(e)
        viewModel.updateError(
            viewModel.networkStateLiveData,
            appendExisting,
            errorMessage,
            shouldLogout
        )
    }

    override fun onSuccess(response: TaskListResponse) {
        // Recorded from every successful page, so the next load-more decision uses the latest
        // server answer.
        viewModel.hasMoreRows = response.listInfo.hasMoreRows
        val tempList = ArrayList<TaskDetailsResponse.Task>()
        // On a load-more the old list is copied first; for example, 50 shown plus 50 fetched posts
        // 100 tasks in their original order.
        if (appendExisting) {
            val previousTaskList = viewModel.tasksLiveData.value
            if (previousTaskList != null) {
                tempList.addAll(previousTaskList)
            }
        }
        // A null tasks field counts as an empty page rather than failing.
        tempList.addAll(response.tasks ?: emptyList())
        viewModel.networkStateLiveData.postValue(
            if (tempList.isEmpty()) {
                PaginationNetworkState.empty(
                    R.drawable.ic_my_journey,
                    viewModel.getString(R.string.no_tasks_found)
                )
            } else PaginationNetworkState.SUCCESS
        )
        viewModel.tasksLiveData.postValue(tempList)
    }
}
