/*
 * Handles the fetch of one comment's details. On success, the listed row for commentId takes the
 * full taskComment from the response and is marked SUCCESS, then its index is posted through
 * itemChangedEvent. On failure, updateCommentState gives the row a logout or failed
 * ConversationNetworkState carrying the error message.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskCommentDetailsResponse
import io.reactivex.observers.DisposableSingleObserver

class GetTaskCommentDetailsObserver(
    private val viewModel: TaskCommentsViewModel,
  private  val commentId: String
):DisposableSingleObserver<TaskCommentDetailsResponse>(){
    override fun onSuccess(taskCommentDetailsResponse: TaskCommentDetailsResponse) {
        viewModel.apply {
            // The index is looked up when the response arrives, because rows can be removed by a
            // deletion while the request runs; -1 skips the update.
            val index = indexOfComment(commentId)
            if(index !=-1){
                comments.value!!.let {
                    val comment = it[index]
                    comment.apply {
                        taskComment = taskCommentDetailsResponse.taskComment
                        networkState = ConversationNetworkState.SUCCESS
                    }
                    itemChangedEvent.postValue(index)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (errorMsg, isLogout) = getError(e)
            if(isLogout){
                updateCommentState(commentId, ConversationNetworkState.logout(errorMsg))
            }else{
                updateCommentState(commentId, ConversationNetworkState.failed(errorMsg))
            }
        }
    }
}
