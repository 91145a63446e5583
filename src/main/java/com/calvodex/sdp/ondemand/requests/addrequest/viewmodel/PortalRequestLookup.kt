package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import io.reactivex.SingleSource

/**
 * Fetches a single request from the view model's portal. The token is supplied per call, so this
 * can be used inside a flatMap on the token stream.
 */
class PortalRequestLookup(private val viewModel: AddRequestViewModel, private val requestId: Long) :
    Function1<String, SingleSource<out ViewRequestResponse>> {
    override fun invoke(token: String): SingleSource<out ViewRequestResponse> {
        return viewModel.apiService().getPortalRequest(viewModel.portalName, requestId.toString(), token)
    }
}
