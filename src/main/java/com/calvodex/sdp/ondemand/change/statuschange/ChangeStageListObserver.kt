/*
 * Applies the result of the stage-list request to the shared view model. It sets stageListState to
 * empty with the no-data text when the stage list is null or empty, and to success otherwise. The
 * list itself is stored even when null, and failures are mapped onto stageListState.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.task.model.ChangeStageListResponse
import io.reactivex.observers.DisposableSingleObserver

class ChangeStageListObserver(private val viewModel: ChangeStatusChangeViewModel) :
    DisposableSingleObserver<ChangeStageListResponse>() {
    override fun onSuccess(response: ChangeStageListResponse) {
        val stageListState = if (response.stage.isNullOrEmpty()) {
            NetworkState.empty(viewModel.getString(R.string.request_no_data_string))
        } else {
            NetworkState.SUCCESS
        }
        viewModel.stageListState.value = stageListState
        viewModel.stageList.value = response.stage
    }

    override fun onError(e: Throwable) {
        val (networkError, needSnackbar) = viewModel.getError(e)
        viewModel.updateError(viewModel.stageListState, networkError, needSnackbar)
    }
}
