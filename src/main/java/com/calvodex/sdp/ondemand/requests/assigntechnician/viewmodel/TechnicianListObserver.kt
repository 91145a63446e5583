/*
 * Routes one page of technicians, or its error, to the view model's technician handlers. It
 * carries the isLoadMore flag that decides whether the page appends to technicianList or replaces
 * it.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel

import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import io.reactivex.observers.DisposableSingleObserver

class TechnicianListObserver(
    private val viewModel: AssignTechnicianViewModel,
    private val isLoadMore: Boolean
) : DisposableSingleObserver<TechnicianListResponse>() {
    override fun onError(e: Throwable) {
        viewModel.handleTechnicianListError(e, isLoadMore)
    }

    override fun onSuccess(technicianListResponse: TechnicianListResponse) {
        viewModel.handleTechnicianListResponse(technicianListResponse, isLoadMore)
    }
}
