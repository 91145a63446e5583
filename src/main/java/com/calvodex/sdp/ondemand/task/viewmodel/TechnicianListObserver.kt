/*
 * Takes one page of technicians who may own the task and stores it in the bottom-sheet view model.
 * It sets the more-rows flag, replaces or extends the shown list, and posts an empty or error
 * state.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskOwnerListResponse
import io.reactivex.observers.DisposableSingleObserver

class TechnicianListObserver(
    private val viewModel: AddTaskPicklistBottomSheetViewModel,
    private val append: Boolean
) : DisposableSingleObserver<TaskOwnerListResponse>() {
    override fun onSuccess(t: TaskOwnerListResponse) {
        // The list info may be missing; then no further page is taken to exist.
        viewModel.hasMoreRows = t.listInfo?.hasMoreRows?:false
        // A null or an empty technician list both count as an empty page, so the list keeps its
        // earlier rows.
        if(t.technician.isNullOrEmpty()) {
            viewModel.stateLiveData.value = PaginationNetworkState.empty(
                R.drawable.ic_no_routing_yet,
                viewModel.getString(R.string.no_technicians)
            )
        } else {
            viewModel.listLiveData.apply {
                if (append) {
                    val data = ArrayList<Any>()
                    this.value?.let {
                        data.addAll(it)
                        t.technician?.let { technician -> data.addAll(technician) }
                        this.value = data
                    }
                } else {
                    this.value = t.technician
                    viewModel.isDataLoaded = true
                }
            }
        }

    }

    override fun onError(e: Throwable) {
        with(viewModel.getError(e)) {
            viewModel.updateError(viewModel.stateLiveData, false, first, second)
        }
    }

}
