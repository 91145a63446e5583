/*
 * Writes the result of the status-list request for one stage into the view model. statusListState
 * becomes empty with the no-data text when the list is null or empty, and success otherwise. The
 * list is stored as received, and errors are mapped onto statusListState.
 */
package com.calvodex.sdp.ondemand.change.statuschange

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.change.model.ChangeStatusListResponse
import io.reactivex.observers.DisposableSingleObserver

class ChangeStatusListObserver(private val viewModel: ChangeStatusChangeViewModel) :
    DisposableSingleObserver<ChangeStatusListResponse>() {
    override fun onSuccess(response: ChangeStatusListResponse) {
        val statusListState = if (response.status.isNullOrEmpty()) {
            NetworkState.empty(viewModel.getString(R.string.request_no_data_string))
        } else {
            NetworkState.SUCCESS
        }
        viewModel.statusListState.value = statusListState
        viewModel.statusList.value = response.status
    }

    override fun onError(e: Throwable) {
        val (networkError, needSnackbar) = viewModel.getError(e)
        viewModel.updateError(viewModel.statusListState, networkError, needSnackbar)
    }
}
