/*
 * Applies a successful comment edit to the matching row already held by TaskCommentsViewModel. It
 * mutates that row's comment in place and posts the row's index through itemChangedEvent, so only
 * that row redraws. saveNetworkState reports the outcome in both cases.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import io.reactivex.observers.DisposableSingleObserver

class EditTaskCommentsObserver(
    private val viewModel: TaskCommentsViewModel
):DisposableSingleObserver<AddTaskComments>(){
    override fun onSuccess(taskCommentResponse: AddTaskComments) {
        viewModel.apply {
            val id = taskCommentResponse.taskComment?.id!!
            // If the edited comment is no longer listed, index is -1 and only the success state is
            // published.
            val index = indexOfComment(id)
            if(index != -1){
                comments.value!!.let {
                    val comment = it[index]
                    comment.taskComment.apply {
                        this.id = taskCommentResponse.taskComment?.id.toString()
                        this.comment = taskCommentResponse.taskComment?.comment
                    }
                    itemChangedEvent.postValue(index)
                }
            }
            saveNetworkState.value = NetworkState.SUCCESS
        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (errorMsg, isLogout) = getError(e)
            updateError(saveNetworkState, errorMsg, isLogout)
        }
    }
}
