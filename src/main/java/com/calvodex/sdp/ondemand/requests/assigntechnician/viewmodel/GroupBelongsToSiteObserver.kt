/*
 * Turns a group-list result into belongingGroup, which is set to the first group found or to null
 * when there is none. A failure posts the message from getError as a toast.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel

import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import io.reactivex.observers.DisposableSingleObserver

class GroupBelongsToSiteObserver(private val viewModel: AssignTechnicianViewModel) :
    DisposableSingleObserver<GroupListResponse>() {
    override fun onError(e: Throwable) {
        viewModel.toastMessage.postValue(viewModel.getError(e).first)
    }

    override fun onSuccess(response: GroupListResponse) {
        viewModel.belongingGroup.value = response.group.getOrNull(0)
    }
}
