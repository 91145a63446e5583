/*
 * Merges a fetched page of technicians into the view model's list state. Existing items are kept
 * unless shouldClear is set. The new page is then appended, hasMoreRows is updated, and pagination
 * state becomes either empty or success. Errors are handed to updateError together with
 * shouldShowErrorDialog and the isDIR flag.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import io.reactivex.observers.DisposableSingleObserver

class TechniciansListObserver(
    private val viewModel: RequestActionsViewModel,
    private val shouldClear: Boolean,
    private val shouldShowErrorDialog: Boolean
) :
    DisposableSingleObserver<TechnicianListResponse>() {
    override fun onSuccess(response: TechnicianListResponse) {
        viewModel.hasMoreRows = response.listInfo.hasMoreRows
        // A fresh list is built instead of mutating the current value, so listState observers
        // receive a new instance.
        val list: MutableList<TechnicianListResponse.Technician> = ArrayList()
        viewModel.listState.value?.let { list.addAll(it) }
        // Clearing happens after the copy, which drops the earlier pages. For example, 20 held
        // items plus 10 fetched give 30 when appending and 10 when cleared.
        if (shouldClear) {
            list.clear()
        }
        list.addAll(response.technician)
        viewModel.listState.value = (list)
        // The empty state is judged on the merged list, so an empty page after earlier results
        // still reports SUCCESS.
        viewModel.paginationState.value =
            if (list.isEmpty()) PaginationNetworkState.empty(
                R.drawable.ic_nav_search_technician,
                viewModel.getString(R.string.technician_list_empty)
            ) else PaginationNetworkState.SUCCESS
    }

    override fun onError(e: Throwable) {
        val errorDetails = viewModel.getError(e)
        val errorMessage = errorDetails.first
        val isDIR = errorDetails.second
        viewModel.updateError(viewModel.paginationState, shouldShowErrorDialog, errorMessage, isDIR)
    }

}
