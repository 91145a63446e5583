/*
 * Receives the result of the add-comment call started by TaskCommentsViewModel and reports it only
 * through saveNetworkState; the comment list is left unchanged here.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import io.reactivex.observers.DisposableSingleObserver

class AddTaskCommentsObserver(
    private val viewModel: TaskCommentsViewModel
):DisposableSingleObserver<AddTaskComments>(){
    override fun onSuccess(t: AddTaskComments) {
        viewModel.apply {
            // The returned body is not read; only the outcome is published.
            saveNetworkState.value = NetworkState.SUCCESS
        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (errorMsg, isLogout) = getError(e)
            updateError(viewModel.saveNetworkState, errorMsg, isLogout)
        }
    }
}
