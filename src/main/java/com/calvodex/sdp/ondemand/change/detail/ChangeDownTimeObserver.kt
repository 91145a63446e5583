/*
 * Completes a single-downtime fetch started by getChangeDownTime. Through updateDowntimeState, the
 * row with downTimeId gets SUCCESS with the fetched downtime, a logout state for auth failures, or
 * a failed state otherwise.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeResponse
import io.reactivex.observers.DisposableSingleObserver

class ChangeDownTimeObserver(
    private val viewModel: ChangeDetailViewModel,
    private val downTimeId: String
) : DisposableSingleObserver<ChangeDownTimeResponse>() {

    override fun onError(e: Throwable) {
        val (message, isAuthFailure) = viewModel.getError(e)
        val networkState = if (isAuthFailure) {
            NetworkState.logout(message)
        } else {
            NetworkState.failed(message)
        }
        viewModel.updateDowntimeState(downTimeId, networkState, null)
    }

    override fun onSuccess(value: ChangeDownTimeResponse) {
        viewModel.updateDowntimeState(downTimeId, NetworkState.SUCCESS, value.downtime)
    }

}
