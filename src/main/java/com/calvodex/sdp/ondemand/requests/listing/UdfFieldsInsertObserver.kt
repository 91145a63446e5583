/*
 * Runs after server meta info has been written to the database and works from the meta info it was
 * given rather than rereading it. On completion it fills user-defined fields, repairs slot keys
 * and posts SUCCESS; a failed insert repairs keys against built-in fields only and posts the
 * error.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import io.reactivex.observers.DisposableCompletableObserver

class UdfFieldsInsertObserver(
    private val viewModel: RequestListDynamicFieldViewModel,
    private val metainfo: MetaInfoResponse.RequestMetainfo
) : DisposableCompletableObserver() {

    override fun onError(throwable: Throwable) {
        RequestListDynamicFieldViewModel.applyDefaultSelection(viewModel)
        viewModel.networkState.postValue(NetworkState.failed(throwable.message))
    }

    override fun onComplete() {
        RequestListDynamicFieldViewModel.populateUdfFields(viewModel, metainfo)
        RequestListDynamicFieldViewModel.applyDefaultSelection(viewModel)
        viewModel.networkState.postValue(NetworkState.SUCCESS)
    }
}
