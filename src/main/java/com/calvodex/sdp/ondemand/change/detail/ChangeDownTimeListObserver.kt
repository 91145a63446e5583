/*
 * Handles one downtime list response. It stores the hasMoreRows flag, replaces
 * viewModel.downtimeList with the page's rows, and sets downtimeListState to SUCCESS or to an
 * empty state with the downtime-specific icon and message. Unlike getChangeDownTimeList, it never
 * appends rows, and it always reports errors as a first-page failure.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeUiModel
import io.reactivex.observers.DisposableSingleObserver

class ChangeDownTimeListObserver(private val viewModel: ChangeDetailViewModel) :
    DisposableSingleObserver<ChangeDownTimeListResponse>() {

    override fun onError(e: Throwable) {
        val (message, isAuthFailure) = viewModel.getError(e)
        viewModel.updateError(
            viewModel.downtimeListState,
            false,
            message,
            isAuthFailure
        )
    }

    override fun onSuccess(value: ChangeDownTimeListResponse) {
        viewModel.hasMoreRows = value.listInfo.hasMoreRows
        val downtimeUiModelList = ArrayList<ChangeDownTimeUiModel>()
        val downtimeList = viewModel.downtimeList
        val downtimeModifiedList = value.downtimes.map { ChangeDownTimeUiModel(it) }
        downtimeUiModelList.addAll(downtimeModifiedList)
        viewModel.downtimeListState.value = when {
            downtimeUiModelList.isEmpty() -> PaginationNetworkState.empty(
                R.drawable.ic_change_downtime_list_empty,
                viewModel.getString(R.string.change_downtime_list_empty)
            )

            else -> PaginationNetworkState.SUCCESS
        }
        // The rows are set after the state, so observers of the state still see the old list until
        // this line runs.
        downtimeList.value = downtimeUiModelList
    }

}
