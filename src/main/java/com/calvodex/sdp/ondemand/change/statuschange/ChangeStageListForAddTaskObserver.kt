/*
 * Turns the answer of the add-task stage-list request into view-model state. A null or empty stage
 * list sets an empty state carrying the no-data text, and any other list sets success. Errors go
 * through the view model's error mapping onto the same stage-list state.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.task.model.ChangeStageListForAddTaskResponse
import io.reactivex.observers.DisposableSingleObserver

class ChangeStageListForAddTaskObserver(private val viewModel: ChangeStatusChangeViewModel) :
    DisposableSingleObserver<ChangeStageListForAddTaskResponse>() {
    override fun onSuccess(response: ChangeStageListForAddTaskResponse) {
        val stageListState = if (response.changeStage.isNullOrEmpty()) {
            NetworkState.empty(viewModel.getString(R.string.request_no_data_string))
        } else {
            NetworkState.SUCCESS
        }
        viewModel.stageListState.value = stageListState
        viewModel.stageList.value = response.changeStage
    }

    override fun onError(e: Throwable) {
        val (networkError, needSnackbar) = viewModel.getError(e)
        viewModel.updateError(viewModel.stageListState, networkError, needSnackbar)
    }
}
