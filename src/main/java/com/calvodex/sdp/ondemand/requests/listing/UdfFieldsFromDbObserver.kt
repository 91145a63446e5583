/*
 * Receives request meta info read from the database, fills the view model's user-defined fields,
 * repairs the saved slot keys and posts SUCCESS. On error it repairs the keys against built-in
 * fields only and posts the failure message.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse.RequestMetainfo
import io.reactivex.observers.DisposableSingleObserver

class UdfFieldsFromDbObserver(
    private val viewModel: RequestListDynamicFieldViewModel
) : DisposableSingleObserver<RequestMetainfo>() {

    override fun onSuccess(metaInfo: RequestMetainfo) {
        RequestListDynamicFieldViewModel.populateUdfFields(viewModel, metaInfo)
        RequestListDynamicFieldViewModel.applyDefaultSelection(viewModel)
        viewModel.networkState.postValue(NetworkState.SUCCESS)
    }

    override fun onError(throwable: Throwable) {
        RequestListDynamicFieldViewModel.applyDefaultSelection(viewModel)
        viewModel.networkState.postValue(NetworkState.failed(throwable.message))
    }

}
