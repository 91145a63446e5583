/*
 * Applies a finished comment deletion to TaskCommentsViewModel. On success it rebuilds the comment
 * list without the deleted id and reports deleteNetworkState. It then switches paginationState to
 * an empty placeholder or to success, depending on what remains. On failure only
 * deleteNetworkState changes, so the list still holds the comment.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.task.adapter.SDPTaskCommentModel
import io.reactivex.observers.DisposableSingleObserver

class DeleteTaskCommentsObserver(
    private val viewModel: TaskCommentsViewModel,
    private val taskCommentId: String
):DisposableSingleObserver<DeleteDataResponse>(){
    override fun onSuccess(t: DeleteDataResponse) {
        viewModel.apply {
            // A copy is filled and then assigned whole instead of editing the live list in place;
            // a null list yields an empty copy.
            val comments = ArrayList<SDPTaskCommentModel>()
            this.comments.value?.let {
                comments.addAll(it)
            }
            comments.removeAll { it.taskComment.id == taskCommentId }
            // The id also leaves removedIds, the record of comments whose details were requested.
            removedIds.remove(taskCommentId)
            this.comments.value = comments
            deleteNetworkState.postValue(NetworkState.SUCCESS)
            // Checked after the assignment, so deleting the only remaining comment (one of one)
            // shows the empty placeholder.
            if(this.comments.value.isNullOrEmpty()){
                paginationState.value = PaginationNetworkState.empty(R.drawable.ic_comments_24,getString(R.string.no_update_found)
                )
            }
            else paginationState.value = PaginationNetworkState.SUCCESS
        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (errorMsg, isLogout) = getError(e)
            updateError(deleteNetworkState, errorMsg, isLogout)
        }
    }
}
