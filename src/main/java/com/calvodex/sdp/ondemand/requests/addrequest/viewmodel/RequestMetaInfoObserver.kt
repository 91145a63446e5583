/*
 * Takes the fetched request metainfo and stores it through requestMetaInfoDao on the io scheduler,
 * handing the insert result to InsertUdfFieldsObserver on the main thread. Fetch errors update
 * metaInfoState.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class RequestMetaInfoObserver(private val viewModel: AddRequestViewModel) : DisposableSingleObserver<MetaInfoResponse>() {


    override fun onSuccess(metainfoResponse: MetaInfoResponse) {
        val requestMetainfo = metainfoResponse.requestMetainfo
        val observer = InsertUdfFieldsObserver(viewModel, requestMetainfo)
        // databaseManager must be set before this runs, or the !! throws.
        viewModel.databaseManager!!.requestMetaInfoDao().insert(requestMetainfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        // The observer joins viewModel.disposables so the insert subscription is disposed along
        // with the view model's other subscriptions.
        viewModel.disposables.add(observer)
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (message, isProgressVisible) = getError(e)
            updateError(metaInfoState, message, isProgressVisible)
        }
    }
}
