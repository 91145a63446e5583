/*
 * Single observer for a comment deletion. A confirmed response sets networkState to SUCCESS and
 * removes the comment with the id this observer was built with from the view model's list.
 * Failures go through getError and updateError.
 */
package com.calvodex.sdp.ondemand.solution.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.solution.model.DeleteSolutionComentResponse
import io.reactivex.observers.DisposableSingleObserver

class DeleteSolutionCommentObserver(
    private val viewModel: SolutionCommentsViewModel,
    private val solutionCommentId: String
) : DisposableSingleObserver<DeleteSolutionComentResponse>() {
    override fun onSuccess(t: DeleteSolutionComentResponse) {
        // Only a status code of exactly 2000 counts as a deletion. Any other code leaves both
        // networkState and the comment list as they are.
        if (t.responseStatus.statusCode == 2000) {
            viewModel.networkState.postValue(NetworkState.SUCCESS)
            viewModel.removeComment(solutionCommentId)
        }
    }

    override fun onError(e: Throwable) {
        val (errorMessage, isShowNoInternetPage) = viewModel.getError(e)
        viewModel.updateError(viewModel.networkState, errorMessage, isShowNoInternetPage)
    }
}
