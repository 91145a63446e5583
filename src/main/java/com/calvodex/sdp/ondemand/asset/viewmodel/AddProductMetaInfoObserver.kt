/*
 * Receives the product meta info result on the main thread. Success stores the response on the
 * view model and marks metaInfoState SUCCESS, while a failure is mapped through getError and
 * written into that same state.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetProductMetaInfoResponse
import io.reactivex.observers.DisposableSingleObserver

class AddProductMetaInfoObserver(val viewModel: AddProductViewModel) : DisposableSingleObserver<AssetProductMetaInfoResponse>() {
    override fun onSuccess(response: AssetProductMetaInfoResponse) {
        viewModel.productMetaInfo = response
        viewModel.metaInfoState.value = NetworkState.SUCCESS
    }

    override fun onError(e: Throwable) {
        val (message, isNoNetwork) = viewModel.getError(e)
        viewModel.updateError(viewModel.metaInfoState, message, isNoNetwork)
    }
}
