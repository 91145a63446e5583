/*
 * Handles the result of a VIP lookup for a technician. On success it sets the technician's VIP
 * flag from the response, with false when absent, and publishes it. On error it reports through
 * vipLoadState.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.UserIsVipResponse
import io.reactivex.observers.DisposableSingleObserver

class VipStatusObserver(
    val viewModel: PickListPaginationViewModel,
    val technician: RequestListResponse.Request.Technician
) : DisposableSingleObserver<UserIsVipResponse>() {

    override fun onSuccess(t: UserIsVipResponse) = with(viewModel) {
        vipLoadState.value = NetworkState.SUCCESS
        selectedTechnician.value = technician.apply { isVipUser = t.isUserVip?.isVipUser ?: false }
    }

    /**
     * Unlike getUserIsVipFromServer, an error here still hands the unchanged technician on.
     */
    override fun onError(e: Throwable) = with(viewModel) {
        val (error, errorCode) = getError(e)
        updateError(vipLoadState, error, errorCode)
        selectedTechnician.value = technician
    }
}
