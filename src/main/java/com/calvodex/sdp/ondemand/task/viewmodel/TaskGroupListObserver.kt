/*
 * Takes one page of groups loaded by AddTaskPicklistBottomSheetViewModel and writes it into that
 * view model's state: the more-rows flag, the shown list, and the pagination state when the page
 * is empty or the load fails. The append flag chosen by the caller decides whether the page
 * replaces the list or extends it.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import io.reactivex.observers.DisposableSingleObserver

class TaskGroupListObserver(
    private val viewModel: AddTaskPicklistBottomSheetViewModel,
    private val append: Boolean
) : DisposableSingleObserver<GroupListResponse>() {
    override fun onSuccess(response: GroupListResponse) {
        viewModel.hasMoreRows = response.listInfo.hasMoreRows
        // An empty page posts the empty state even when appending, and leaves the list as it was.
        // hasMoreRows is already set above.
        if (response.group.isNotEmpty()) {
            viewModel.listLiveData.apply {
                if (append) {
                    val data = ArrayList<Any>()
                    this.value?.let {
                        data.addAll(it)
                        data.addAll(response.group)
                        this.value = data
                    }
                } else {
                    this.value = response.group
                    viewModel.isDataLoaded = true
                }
            }
        } else {
            viewModel.stateLiveData.value = PaginationNetworkState.empty(
                R.drawable.ic_no_routing_yet,
                viewModel.getString(R.string.no_groups)
            )
        }
    }

    override fun onError(e: Throwable) {
        with(viewModel.getError(e)) {
            viewModel.updateError(viewModel.stateLiveData, false, first, second)
        }
    }

}
