/*
 * Applies one page of sorted comments to SolutionCommentsViewModel. An empty page switches
 * paginationState to the empty state. Otherwise the page replaces or extends comments, and
 * paginationState becomes SUCCESS. hasMoreRows is copied in both cases, a successful refresh marks
 * the initial load as done, and errors go to paginationState along with the append flag.
 */
package com.calvodex.sdp.ondemand.solution.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import io.reactivex.observers.DisposableSingleObserver

class SortedSolutionCommentsObserver(private val viewModel: SolutionCommentsViewModel, private val append: Boolean, private val refresh: Boolean):DisposableSingleObserver<SolutionCommentsListResponse>() {
    override fun onSuccess(t: SolutionCommentsListResponse) {
        if (t.comments.isEmpty()) {
            viewModel.paginationState.postValue(
                PaginationNetworkState.empty(
                    R.drawable.img_empty_general,
                    viewModel.getString(R.string.res_0x7f131b1d_empty_message_comments)
                )
            )
        } else {
            val commentList: MutableList<SolutionCommentsListResponse.Comment> = ArrayList()
            when {
                append -> {
                    // Appending needs the current list, and when comments has no value the page is
                    // not added, though SUCCESS is still posted. For example, 20 shown comments
                    // plus a page of 10 post one new list of 30.
                    viewModel.comments.value?.let {
                        commentList.addAll(it)
                        commentList.addAll(t.comments)
                        viewModel.comments.postValue(commentList)
                    }
                }

                else -> {
                    viewModel.comments.postValue(t.comments)
                }
            }
            viewModel.paginationState.postValue(PaginationNetworkState.SUCCESS)
        }
        viewModel.apply {
            hasMoreRows = t.listInfo.hasMoreRows
            if (!append) {
                if (refresh) {
                    initialLoadDone = true
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        val (errorMessage, isShowNoInternetPage) = viewModel.getError(e)
        viewModel.updateError(viewModel.paginationState, append, errorMessage, isShowNoInternetPage)
    }

}
