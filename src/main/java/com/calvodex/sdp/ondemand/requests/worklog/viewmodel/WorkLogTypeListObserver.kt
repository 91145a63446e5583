/*
 * Turns one work log type response into view model state. Items go to workLogTypes with a LOADED
 * network state. An empty result becomes an empty state whose icon depends on whether a search
 * text was given. Errors go through the view model's error mapping into networkState.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogTypeResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse

import io.reactivex.observers.DisposableSingleObserver

import java.util.ArrayList

class WorkLogTypeListObserver(
    private val viewModel: SelectWorkLogTypeViewModel,
    private val searchText: String
) : DisposableSingleObserver<WorkLogTypeResponse>() {

    override fun onError(e: Throwable) {
        val (error, askForDelete) = viewModel.getError(e)
        viewModel.updateError(viewModel.networkState, false, error, askForDelete)
    }

    override fun onSuccess(response: WorkLogTypeResponse) {
        // hasMoreRows is stored before the empty check, so it is updated even when no items
        // arrive.
        viewModel.hasMoreRows = response.listInfo.hasMoreRows
        val items = ArrayList<WorklogResponse.Worklog.WorklogType>()
        val itemLiveDataList = viewModel.workLogTypes
        items.addAll(response.workLogTypes)

        // The empty branch tests for an exactly empty search text, while the placeholder test uses
        // isBlank. A text of only spaces therefore shows the search-result icon when nothing is
        // found, but still gets the placeholder when items exist.
        if (items.isEmpty()) {
            if (searchText == ""){ //No work log types available at all
                viewModel.networkState.setValue(
                    PaginationNetworkState.emptyState(
                        R.drawable.ic_no_technician_list,
                        viewModel.getString(R.string.no_search_result)
                    )
                )
            }else{ //Search result has no work log types matching the search text
                viewModel.networkState.setValue(
                    PaginationNetworkState.emptyState(
                        R.drawable.ic_no_search_result,
                        viewModel.getString(R.string.no_search_result)
                    )
                )
            }
        } else {
            // Without a search text, a "no work log type" entry with id -1 leads the list
            if (searchText.isBlank() && items[0].id != "-1") items.add(0, WorklogResponse.Worklog.WorklogType(viewModel.getString(R.string.no_worklog_type_layout_label),"-1"))
            itemLiveDataList.i(items)
            viewModel.networkState.setValue(PaginationNetworkState.LOADED)
        }
    }
}
