/*
 * Handles the result of a bulk delete call; isSingleRequest only chooses between singular and
 * plural success wording. On success, it shows a toast, publishes a BulkOperationNetworkState
 * tagged "delete" and posts the statuses. It then removes bulk events for ids marked "success" and
 * deletes those ids from the local requests table off the main thread. HTTP errors still remove
 * events for any ids the error body reports as deleted, while other errors go through getError and
 * postBulkOperationError. Every path sets refreshEvent to true.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkDeleteResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ToastMessage
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

internal class BulkDeleteObserver(
    private val isSingleRequest: Boolean,
    private val viewModel: RequestActionsViewModel
) : DisposableSingleObserver<RequestBulkDeleteResponse>() {

    override fun onSuccess(response: RequestBulkDeleteResponse) {
        with(viewModel) {
            // The toast is chosen only by the flag, not by how many statuses say "success".
            toastMessage.value = if (isSingleRequest) {
                ToastMessage(getString(R.string.request_deleted_successfully_alert_dialog_message))
            } else {
                ToastMessage(getString(R.string.requests_deleted_succesfully))
            }

            bulkOperationState.value = BulkOperationNetworkState(
                NetworkState.SUCCESS,
                "delete"
            )
            AppticsEvents.trackEvent(ZAEvents.Requests.MultiSelectDelete)
            closeEvent.postValue(response.responseStatus)
            // Unlike assign and close, there is no single-status shortcut: only entries marked
            // "success" count. Statuses [success "1", failed "2"] yield ["1"], so request 2 keeps
            // its events and stays in the local database.
            val successfulIds = response.responseStatus.filter { it.status.contentEquals("success") }
                .map(BulkOperationResponseStatus::id)
            removeBulkEvents(successfulIds)
            // The local delete runs on the io scheduler and reports back on the main thread to
            // RemoveRequestsInDbObserver. Its disposable joins the view model's disposables, and
            // getDatabase must not return null here.
            disposables.add(
                DatabaseManager.getDatabase(appDelegate)!!
                    .requestsDao()
                    .deleteRequests(ArrayList<String?>(successfulIds))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(RemoveRequestsInDbObserver())
            )
            // The dialog is raised once the delete is subscribed, without waiting for it to
            // finish.
            dialogEvent.value = true
        }


        viewModel.refreshEvent.value = true
    }

    override fun onError(e: Throwable) {
        with(viewModel) {
            when (e) {
                is HttpException -> {
                    // A missing, empty or unparsable error body yields no statuses.
                    val errorResponse = try {
                        Gson().fromJson(
                            e.response()?.errorBody()?.charStream(),
                            RequestBulkDeleteResponse::class.java
                        )
                    } catch (ex: Exception) {
                        null
                    }
                    // A missing or unparsable body, or one without statuses, gives an empty list,
                    // so removeBulkEvents then receives nothing to remove.
                    val successfulIds =
                        errorResponse?.responseStatus?.filter { it.status.contentEquals("success") }
                            ?.map(BulkOperationResponseStatus::id).orEmpty()

                    // Local database rows are not deleted on this path; only the bulk events of
                    // the reported ids are.
                    removeBulkEvents(successfulIds)
                    bulkOperationState.postValue(
                        BulkOperationNetworkState(
                            networkState = viewModel.mapHttpErrorState(e),
                            bulkActionType = "delete"
                        )
                    )
                    // Statuses reach closeEvent only when the error body parsed.
                    errorResponse?.let { closeEvent.postValue(it.responseStatus) }
                }

                else -> {
                    val (internalErrorMessage, isButtonVisible) = getError(e)
                    postBulkOperationError(
                        bulkOperationState,
                        internalErrorMessage,
                        isButtonVisible,
                        "delete"
                    )
                    // A DialogMessage is shown only when no action button accompanies the error.
                    if (!isButtonVisible) toastMessage.value =
                        DialogMessage(internalErrorMessage)
                }
            }

            // This refresh runs after both error branches, inside the same with block.
            refreshEvent.value = true
        }
    }
}
