/*
 * Merges org roles fetched for service approvers into viewModel.serviceApprover.orgRoles, then
 * clears the loading flag and fires orgRolesLoadedEvent. On error it clears loading and posts the
 * message to networkError.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.addrequest.model.ServiceApproversOrgRolesResponse
import io.reactivex.observers.DisposableSingleObserver

class AssociatedColumnsObserver(private val viewModel: AddRequestViewModel) : DisposableSingleObserver<ServiceApproversOrgRolesResponse>() {
    override fun onError(e: Throwable) {
        viewModel.apply {
            isLoading.value = false
            val errorMessage = getError(e).first
            networkError.value = errorMessage
        }
    }

    override fun onSuccess(response: ServiceApproversOrgRolesResponse) {
        for (newOrgRole in response.orgRoles) {
            // Ids get the _orgroleid suffix before matching, e.g. "5" becomes "5_orgroleid", so
            // only existing entries already carrying that id are replaced in place at the same
            // index; roles with no match are not added.
            newOrgRole.id = newOrgRole.id + "_orgroleid"
            val indexOfFirst = viewModel.serviceApprover.orgRoles.indexOfFirst { it.id == newOrgRole.id }
            if (indexOfFirst > -1) {
                val listOfOrgRoles = viewModel.serviceApprover.orgRoles
                listOfOrgRoles.removeAt(indexOfFirst)
                listOfOrgRoles.add(indexOfFirst, newOrgRole)
            }
        }
        viewModel.apply {
            isLoading.value = false
            orgRolesLoadedEvent.sendEvent()
        }

    }
}
