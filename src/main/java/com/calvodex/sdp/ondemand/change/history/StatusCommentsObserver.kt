/*
 * Receives the outcome of one status-comment page request and writes it into the
 * ChangeHistoryViewModel's LiveData. The append flag chosen by the caller decides whether the new
 * comments follow the current list or replace it. Errors are passed to the view model's error
 * handling with the same flag.
 */
package com.calvodex.sdp.ondemand.change.history

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.change.model.ChangeStatusComment
import com.calvodex.sdp.ondemand.change.model.ChangeStatusCommentsListResponse
import io.reactivex.observers.DisposableSingleObserver

/**
 * ChangeHistoryViewModel에서 상태 코멘트를 관찰하는 StatusCommentsObserver 클래스
 */
class StatusCommentsObserver(private val viewModel: ChangeHistoryViewModel, private val append: Boolean) :
    DisposableSingleObserver<ChangeStatusCommentsListResponse>() {

    // 에러 발생 시의 처리
    override fun onError(e: Throwable) {
        val pair = viewModel.getError(e)
        viewModel.updateError(
            viewModel.networkStateLiveData,
            append,
            pair.first,
            pair.second
        )
    }

    // 성공적으로 데이터 수신 시의 처리
    override fun onSuccess(t: ChangeStatusCommentsListResponse) {
        viewModel.hasMoreRows = t.listInfo.hasMoreRows

        val mList = mutableListOf<ChangeStatusComment>()

        // When appending, the current list is copied first; otherwise the list is cleared, so
        // observers briefly see null before the new page arrives.
        if (append) {
            viewModel.statusCommentsLiveData.value?.let {
                mList.addAll(it)
            }
        } else {
            viewModel.statusCommentsLiveData.value = null
        }

        mList.addAll(t.statusComments)

        // The empty state depends on the merged list, so appending zero comments to 10 existing
        // ones still gives SUCCESS.
        val networkState = if (mList.isEmpty()) {
            PaginationNetworkState.empty(
                R.drawable.ic_no_comments,
                viewModel.getString(R.string.change_comments_empty_state)
            )
        } else {
            PaginationNetworkState.SUCCESS
        }

        // 뷰 모델의 UI 상태를 업데이트
        // 네트워크 상태 업데이트
        viewModel.isRefresh = !append
        // The network state is posted before the list, so observers see the new state first.
        viewModel.networkStateLiveData.value = networkState
        // 상태 코멘트 리스트 업데이트
        viewModel.statusCommentsLiveData.value = mList

    }
}
