/*
 * Turns a page of task comments into the view model's list. A refresh replaces the list, while a
 * load-more appends the page to the current rows. Every new row starts as NOT_LOADED, and its body
 * is filled in later by the detail fetch. hasMoreRows is copied from the response's list info for
 * the next page request. paginationState ends as empty, as success, or as an error that is routed
 * through updateError together with the loadMore flag.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.adapter.SDPTaskCommentModel
import com.calvodex.sdp.ondemand.task.model.TaskCommentsResponse
import io.reactivex.observers.DisposableSingleObserver

class GetTaskCommentsObserver(
    private val viewModel: TaskCommentsViewModel,
    private val loadMore: Boolean
):DisposableSingleObserver<TaskCommentsResponse>(){
    override fun onSuccess(t: TaskCommentsResponse) {
        viewModel.apply {
            hasMoreRows = t.listInfo?.hasMoreRows!!
            val comments = ArrayList<SDPTaskCommentModel>()
            // Only a load-more keeps the existing rows ahead of the new page.
            if(loadMore){
                this.comments.value?.let {
                    comments.addAll(it)
                }
            }
            val sdpTaskComments = t.comments!!
            val sdpTaskCommentModels = mutableListOf<SDPTaskCommentModel>()
            for(taskComment in sdpTaskComments){
                // Each row starts NOT_LOADED; GetTaskCommentDetailsObserver later sets SUCCESS for
                // that row.
                val networkState = ConversationNetworkState.NOT_LOADED
                sdpTaskCommentModels.add(SDPTaskCommentModel(taskComment, networkState))
            }
            comments.addAll(sdpTaskCommentModels)
            // With zero rows in total, only the empty placeholder is set and comments is not
            // assigned.
            if(comments.isEmpty())
                paginationState.value = PaginationNetworkState.empty(R.drawable.ic_comments_24,getString(R.string.no_update_found))
            else {
                this.comments.postValue(comments)
                // isRefreshed records that the list was replaced rather than extended.
                if(!loadMore) isRefreshed = true
                paginationState.value = PaginationNetworkState.SUCCESS
            }

        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (errorMsg, isLogout) = getError(e)
            updateError(paginationState, loadMore, errorMsg, isLogout)
        }
    }
}
