/*
 * Publishes a loaded status list to RequestStatusChooserViewModel, deriving the filtered list and
 * the status state from it. Errors go through the view model's helpers into statusState.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.StatusListResponse
import io.reactivex.observers.DisposableSingleObserver

class RequestStatusObserver(private val viewModel: RequestStatusChooserViewModel):
    DisposableSingleObserver<StatusListResponse>() {
    override fun onSuccess(response: StatusListResponse) {
        viewModel.run {
            val statuses = response.status
            statusList.value = statuses
            // Example: for flags (inProgress, stopTimer) of (true, false), (true, true) and (null,
            // false), only the first is kept, since a null flag never equals true or false.
            filteredStatuses.value = statuses.filter {
                it.inProgress == true && it.stopTimer == false
            }
            // The lists are set before the state, so observers reacting to SUCCESS find them
            // already filled.
            statusState.value = if (!response.status.isNullOrEmpty()) {
                NetworkState.SUCCESS
            }else{
                NetworkState.empty(getString(R.string.status_not_available))
            }
        }
    }

    override fun onError(e: Throwable) {
        viewModel.run {
            getError(e).let { (message:String, status:Boolean) ->
                updateError(statusState, message, status)
            }
        }
    }
}
