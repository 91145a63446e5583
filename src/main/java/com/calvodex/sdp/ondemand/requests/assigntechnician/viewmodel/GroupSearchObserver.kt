/*
 * Handles one debounced group search started by the view model's groupSearchSubject pipeline. It
 * passes the result or error to the view model's group handlers, with the search text the request
 * was made for.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel

import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import io.reactivex.observers.DisposableSingleObserver

class GroupSearchObserver(
    private val viewModel: AssignTechnicianViewModel,
    private val searchText: String
) : DisposableSingleObserver<GroupListResponse>() {
    override fun onError(e: Throwable) {
        viewModel.handleGroupListError(e, true)
    }

    override fun onSuccess(t: GroupListResponse) {
        viewModel.handleGroupListResponse(
            t,
            searchText,
            true
        )
    }
}
