/*
 * Handles the result of a bulk pick-up call. On success, it publishes a BulkOperationNetworkState
 * tagged "pick_up", logs analytics, posts the returned statuses as they are and raises the dialog
 * and refresh events. On an HTTP error it tries to read the body as a pick-up response, posts the
 * mapped error state and any statuses, and stores any requests that body returns in the local
 * database. Other errors go through getError and postBulkOperationError. No request ids are passed
 * in, so nothing here filters or removes events per id.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkPickUpResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

internal class BulkPickUpObserver(
    private val viewModel: RequestActionsViewModel
) : DisposableSingleObserver<RequestBulkPickUpResponse>() {

    /**
     * No per-id bookkeeping happens here: the statuses are forwarded unchanged to closeEvent.
     */
    override fun onSuccess(response: RequestBulkPickUpResponse) {
        viewModel.bulkOperationState.value = BulkOperationNetworkState(
            networkState = NetworkState.SUCCESS,
            bulkActionType = "pick_up"
        )
        AppticsEvents.trackEvent(ZAEvents.Requests.MultiSelectPickup)
        viewModel.closeEvent.postValue(response.responseStatus)
        viewModel.dialogEvent.value = true
        viewModel.refreshEvent.value = true
    }

    override fun onError(e: Throwable) {
        when (e) {
            is HttpException -> {
                // A missing, empty or unparsable error body leaves nothing to read, so the parsed
                // response may be null below.
                val errorResponse = try {
                    // When there is no error body, the safe call skips parsing and the result is
                    // null without reaching Gson.
                    e.response()?.errorBody()?.charStream()?.let {
                        Gson().fromJson(
                            it,
                            RequestBulkPickUpResponse::class.java
                        )
                    }
                } catch (ex: Exception) {
                    null
                }
                // The mapped error state is posted even when the body could not be read.
                viewModel.bulkOperationState.postValue(
                    BulkOperationNetworkState(
                        networkState = viewModel.mapHttpErrorState(e),
                        bulkActionType = "pick_up"
                    )
                )
                // Statuses are posted only when a body was parsed.
                errorResponse?.let { viewModel.closeEvent.postValue(it.responseStatus) }

                // Requests carried in the error body are written locally; a null body or empty
                // list skips the database entirely.
                val requestList = errorResponse?.requests ?: emptyList()
                if (!requestList.isEmpty()) {
                    // The insert runs on the io scheduler and reports on the main thread to
                    // InsertRequestsIntoDbObserver. Its disposable is tracked in the view model's
                    // disposables, and getDatabase must not return null.
                    viewModel.disposables.add(
                        DatabaseManager.getDatabase(viewModel.appDelegate)!!
                            .requestsDao()
                            .insertRequests(requestList)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(InsertRequestsIntoDbObserver())
                    )
                }

            }

            else -> {
                val (internalErrorMessage, isButtonVisible) = viewModel.getError(e)
                viewModel.postBulkOperationError(
                    viewModel.bulkOperationState,
                    internalErrorMessage,
                    isButtonVisible,
                    "pick_up"
                )
                // A DialogMessage is shown only when the error has no action button.
                if (!isButtonVisible) {
                    viewModel.toastMessage.value =
                        DialogMessage(internalErrorMessage)
                }
            }
        }

        // The refresh follows both error branches.
        viewModel.refreshEvent.value = true
    }
}
