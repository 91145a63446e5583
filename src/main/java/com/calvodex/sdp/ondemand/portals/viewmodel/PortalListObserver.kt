/*
 * Receives the portal list: an absent or empty list sets an empty state with a message and leaves
 * the current portals untouched; otherwise it records the first default portal in the app
 * delegate, then posts the list and a success state.
 */
package com.calvodex.sdp.ondemand.portals.viewmodel

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import io.reactivex.observers.DisposableSingleObserver

class PortalListObserver(
    private val viewModel: PortalsViewModel
) : DisposableSingleObserver<PortalsListResponse>() {
    override fun onError(e: Throwable) {
        val (errorMessage, shouldHide) = viewModel.getError(e)
        viewModel.updateError(viewModel.portalListState, errorMessage, shouldHide)
    }

    override fun onSuccess(result: PortalsListResponse) {
        if (result.portals.isNullOrEmpty()) {
            viewModel.portalListState.postValue(NetworkState.empty(viewModel.getString(R.string.no_portals_available)))
        } else {
            // Only the first default portal is stored
            for (portal in result.portals) {
                if (portal.isDefault) {
                    // An empty logoUrl is stored if the default portal has none.
                    AppDelegate.getInstance().setDefaultPortal(
                        portal.id,
                        portal.displayName,
                        portal.appContext ?: portal.name,
                        portal.logoUrl ?: ""
                    )
                    // Later portals marked default are ignored; if none is marked, nothing is
                    // written and the stored default stays as it was.
                    break
                }
            }
            viewModel.portals.postValue(result.portals)
            viewModel.portalListState.postValue(NetworkState.SUCCESS)
        }
    }

}
