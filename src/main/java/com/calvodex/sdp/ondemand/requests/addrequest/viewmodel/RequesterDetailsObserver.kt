/*
 * Saves the fetched requester's user details on the view model and marks requesterState SUCCESS. A
 * failure instead goes through getError and updateError on requesterState.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterInfoResponse
import io.reactivex.observers.DisposableSingleObserver

class RequesterDetailsObserver(private val viewModel: AddRequestViewModel)
    : DisposableSingleObserver<RequesterInfoResponse>() {
    override fun onSuccess(response: RequesterInfoResponse) {
        val requesterDetails = response.user
        viewModel.apply {
            // requester is assigned before the state changes, so code reacting to SUCCESS finds it
            // already set.
            requester = requesterDetails
            requesterState.value = NetworkState.SUCCESS
        }

    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (message, isProgressVisible) = getError(e)
            updateError(requesterState, message, isProgressVisible)
        }
    }
}
