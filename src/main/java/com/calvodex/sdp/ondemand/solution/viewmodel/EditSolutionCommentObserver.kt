/*
 * Single observer for a comment edit. It stores the comment the server returns in the view model
 * and then reports SUCCESS, or routes failures through getError and updateError.
 */
package com.calvodex.sdp.ondemand.solution.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.solution.model.SolutionEditResponse
import io.reactivex.observers.DisposableSingleObserver

class EditSolutionCommentObserver(private val viewModel: SolutionCommentsAddEditViewModel): DisposableSingleObserver<SolutionEditResponse>() {
    override fun onSuccess(t: SolutionEditResponse) {
        // Assigned before SUCCESS is posted, so anything reacting to SUCCESS can read the edited
        // comment.
        viewModel.solutionComment = t.solutionComment
        viewModel.networkState.postValue(NetworkState.SUCCESS)
    }

    override fun onError(e: Throwable) {
        val (errorMessage, isShowNoInternetPage) = viewModel.getError(e)
        viewModel.updateError(viewModel.networkState, errorMessage, isShowNoInternetPage)
    }
}
