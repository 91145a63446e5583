/*
 * Receives the portal-list result for MoveRequestViewModel. On success it publishes the portals
 * and SUCCESS; on failure it raises a toast and an error state.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.observers.DisposableSingleObserver

class PortalListObserver(private val viewModel: MoveRequestViewModel) :
    DisposableSingleObserver<PortalsListResponse>() {
    override fun onSuccess(response: PortalsListResponse) {
        // Portals are set before the state so that an observer reacting to SUCCESS finds the list
        // ready.
        viewModel.portals.value = response.portals
        viewModel.portalsState.value = NetworkState.SUCCESS
    }

    override fun onError(e: Throwable) {
        with(viewModel) {
            val (status, isError) = getError(e)
            status?.let {
                // A null or empty message shows no toast, but updateError still runs.
                if (it.isNotEmpty()) toastEvent.value = ToastMessage(it)
            }
            updateError(portalsState, status, isError)
        }
    }
}
