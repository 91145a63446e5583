/*
 * Receives the share meta info for a request with no existing share. It marks the network SUCCESS,
 * stores the meta info with a null share, and sets finished to true. Errors go through the view
 * model's getError and updateError.
 */
package com.calvodex.sdp.ondemand.requests.details.share.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel.RequestShareDetailsAndMetaInfo
import com.calvodex.sdp.ondemand.requests.model.RequestShareMetaInfoResponse
import io.reactivex.observers.DisposableSingleObserver

class RequestShareMetaInfoObserver(private val viewModel: RequestShareViewModel) :
    DisposableSingleObserver<RequestShareMetaInfoResponse>() {

    override fun onSuccess(metaInfo: RequestShareMetaInfoResponse) {
        viewModel.apply {
            networkState.value = NetworkState.SUCCESS
            // share is null because ShareRequestIdObserver only takes this path when the share id
            // list is empty.
            detailsAndMetaInfo = RequestShareDetailsAndMetaInfo(
                share = null,
                metaInfo = metaInfo.metainfo
            )
            finished.value = true
        }
    }

    override fun onError(throwable: Throwable) {
        viewModel.apply {
            val (error, networkUnAvailable) = getError(throwable)
            updateError(networkState, error, networkUnAvailable)
        }
    }

}
