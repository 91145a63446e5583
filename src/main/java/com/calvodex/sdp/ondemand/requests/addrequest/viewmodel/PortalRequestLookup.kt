/*
 * Turns a token into the detail call for the fixed requestId on the view model's portal, sending
 * the requestId as a string.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import io.reactivex.SingleSource
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse

class PortalRequestLookup(private val viewModel: AddRequestViewModel, private val requestId: Long) :
    Function1<String, SingleSource<out RequestDetailResponse>> {
    override fun invoke(token: String): SingleSource<out RequestDetailResponse> {
        return viewModel.apiService.getRequestDetail(viewModel.portalName, requestId.toString(), token)
    }
}
