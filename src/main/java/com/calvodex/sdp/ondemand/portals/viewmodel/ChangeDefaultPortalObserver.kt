/*
 * Finishes a change of the user's default portal: on completion it flips the chosen portal's flag
 * in the view model's list, clears all others and records the result in the app delegate; on error
 * it reports through the default-portal state and a one-time event.
 */
package com.calvodex.sdp.ondemand.portals.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse.Portal
import io.reactivex.observers.DisposableCompletableObserver

class ChangeDefaultPortalObserver(
    private val viewModel: PortalsViewModel,
    private val portal: Portal
) : DisposableCompletableObserver() {

    override fun onComplete() {
        viewModel.defaultPortalState.postValue(NetworkState.SUCCESS)

        // Copies the list's references, not the Portal objects, so the flags below change the same
        // instances the current list holds.
        val tempPortals = arrayListOf<Portal>()
        viewModel.portals.value?.let {
            tempPortals.addAll(it)
        }

        tempPortals.forEach {
            if (it.id == portal.id) {
                it.isDefault = !it.isDefault
                if (it.isDefault) {
                    viewModel.appDelegate.setDefaultPortal(
                        portalId = it.id,
                        portalDisplayName = it.displayName,
                        portalName = it.appContext ?: it.name,
                        defaultPortalImageUrl = it.logoUrl.toString()
                    )
                } else {
                    viewModel.appDelegate.setDefaultPortal("-1", "-1", "-1", "")
                }
            } else {
                // Every other portal loses its flag, so at most one portal stays default.
                it.isDefault = false
            }
        }
        viewModel.portals.value = tempPortals
    }

    override fun onError(e: Throwable) {
        val (errorMessage, shouldHide) = viewModel.getError(e)
        viewModel.updateError(viewModel.defaultPortalState, errorMessage, shouldHide)
        viewModel.defaultPortalErrorEvent.value = errorMessage
    }

}
