/*
 * Single observer that reports the result of adding a solution comment through the view model's
 * networkState; any successful response sets SUCCESS, and its body is not read.
 */
package com.calvodex.sdp.ondemand.solution.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentResponse
import io.reactivex.observers.DisposableSingleObserver

class AddSolutionCommentObserver(private val viewModel: SolutionCommentsAddEditViewModel): DisposableSingleObserver<SolutionCommentResponse>() {
    override fun onSuccess(t: SolutionCommentResponse) {
        viewModel.networkState.postValue(NetworkState.SUCCESS)
    }

    override fun onError(e: Throwable) {
        // getError splits the throwable into a message and a flag, which updateError then applies
        // to networkState.
        val (errorMessage, isShowNoInternetPage) = viewModel.getError(e)
        viewModel.updateError(viewModel.networkState, errorMessage, isShowNoInternetPage)
    }
}
