/*
 * Reports the worklog timer start on timerState. Any response sets SUCCESS without its body being
 * read, and an error is split by getError and recorded through updateError.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponse
import io.reactivex.observers.DisposableSingleObserver

class StartTimerObserver(
    private val viewModel: RequestDetailsPagerViewModel
) : DisposableSingleObserver<BaseResponse>() {

    override fun onSuccess(requestResponse: BaseResponse) {
        viewModel.timerState.value = NetworkState.SUCCESS
    }

    override fun onError(e: Throwable) {
        val errorClass = viewModel.getError(e)
        viewModel.updateError(viewModel.timerState, errorClass.first, errorClass.second)
    }
}
