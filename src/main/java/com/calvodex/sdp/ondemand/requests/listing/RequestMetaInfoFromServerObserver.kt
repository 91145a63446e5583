/*
 * Handles the server's meta info response by writing it to the database and, once the insert
 * completes on the main thread, letting UdfFieldsInsertObserver fill the view model's fields. If
 * the request fails, the saved slot keys are repaired against built-in fields only and the error
 * is reported on networkState.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.completable.CompletableObserveOn
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class RequestMetaInfoFromServerObserver(
    private val viewModel: RequestListDynamicFieldViewModel
) : DisposableSingleObserver<MetaInfoResponse>() {
    override fun onSuccess(metaInfoResponse: MetaInfoResponse) {
        val metaInfo = metaInfoResponse.requestMetainfo
        val subscribeOn = viewModel.databaseManager!!.getRequestMetaInfoDao().insert(metaInfo)
            .subscribeOn(Schedulers.io())
        val scheduler: Scheduler = AndroidSchedulers.mainThread()
        // CompletableObserveOn is built directly; it delivers the insert's completion on the main
        // thread, the same as observeOn would.
        val completable: Completable = CompletableObserveOn(subscribeOn, scheduler)
        val observer = UdfFieldsInsertObserver(viewModel, metaInfo)
        completable.subscribe(observer)
        // Kept in the view model's disposables so onCleared also cancels a pending insert.
        viewModel.disposables.add(observer)
    }

    override fun onError(throwable: Throwable) {
        // Fetch meta info request has failed. Proceed with built-in fields.
        RequestListDynamicFieldViewModel.applyDefaultSelection(viewModel)
        with(viewModel.getError(throwable)) {
            // getError yields a pair whose two parts are passed to updateError.
            viewModel.updateError(viewModel.networkState, first, second)
        }
    }
}
