/*
 * Turns the result of a bulk technician-assignment call for the given request ids into updates on
 * RequestActionsViewModel's observable state. On success, and on an HTTP failure whose body still
 * carries per-request statuses, it works out which ids were assigned. When the chosen technician
 * is not the signed-in user, it passes those ids to the view model's event validation in a
 * coroutine on viewModelScope. Both of these paths publish a BulkOperationNetworkState tagged
 * "assign_technician". Other errors go through getError and postBulkOperationError, and every path
 * ends by setting refreshEvent to true.
 */
package com.calvodex.sdp.ondemand.requests.listing

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.baseactivity.BulkOperationNetworkState
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestBulkPickUpResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.coroutines.launch
import retrofit2.HttpException

internal class BulkAssignObserver(
    private val requestIds: ArrayList<String>,
    private val viewModel: RequestActionsViewModel,
    private val technician: SDPObject
) : DisposableSingleObserver<RequestBulkPickUpResponse>() {
    override fun onSuccess(response: RequestBulkPickUpResponse) {
        // A single status is taken to stand for the whole batch, so every sent id counts as
        // assigned without reading that status. With several statuses, only entries marked
        // "success" count: for three ids with statuses [success, failed, success], the first and
        // third status ids are kept.
        val successfulIds = when (response.responseStatus.size) {
            1 -> requestIds
            else -> response.responseStatus
                .filter { it.status.contentEquals("success") }
                .map(BulkOperationResponseStatus::id)
        }
        viewModel.closeEvent.postValue(response.responseStatus)
        AppticsEvents.trackEvent(ZAEvents.Requests.MultiSelectAssign)
        // Validation of event lists is skipped when the assignee is the signed-in user; if
        // userDetails is null, the technician id is compared against null.
        if (technician.id != AppDelegate.getInstance().userDetails?.id) {
            viewModel.viewModelScope.launch {
                viewModel.validateEventsListForAssignTechnicianOperation(
                    successfulIds
                )
            }

        }
        // Here the state is set directly, while the HTTP error path posts it.
        viewModel.bulkOperationState.value = BulkOperationNetworkState(
            networkState = NetworkState.SUCCESS,
            bulkActionType = "assign_technician"
        )
        // The dialog and analytics are reached only on the success path.
        viewModel.dialogEvent.value = true
        viewModel.refreshEvent.value = true
    }

    override fun onError(e: Throwable) {
        when (e) {
            is HttpException -> {
                // The error body is parsed as a bulk response so that per-request statuses survive
                // an HTTP failure; a missing or unparsable body yields no statuses.
                val errorResponse = try {
                    Gson().fromJson(
                        e.response()?.errorBody()?.charStream(), RequestBulkPickUpResponse::class.java
                    )
                } catch (ex: Exception) {
                    null
                }
                val statuses = errorResponse?.responseStatus.orEmpty()
                // One status means all sent ids only if it reads "success"; otherwise only entries
                // marked "success".
                val successfulIds = when (statuses.size) {
                    1 -> if (statuses[0].status.contentEquals("success")) requestIds else ArrayList<String>()
                    else -> statuses
                        .filter { it.status.contentEquals("success") }
                        .map(BulkOperationResponseStatus::id)
                }

                // This uses the same self-assignment check as onSuccess, so ids assigned before
                // the HTTP failure still get their events validated.
                if (technician.id != AppDelegate.getInstance().userDetails?.id) {
                    viewModel.viewModelScope.launch {
                        viewModel.validateEventsListForAssignTechnicianOperation(
                            successfulIds
                        )
                    }

                }

                viewModel.bulkOperationState.postValue(
                    BulkOperationNetworkState(
                        networkState = viewModel.mapHttpErrorState(e),
                        bulkActionType = "assign_technician"
                    )
                )

                // Statuses are published only when the error body parsed; an unparsable body
                // leaves closeEvent untouched.
                errorResponse?.responseStatus?.let { viewModel.closeEvent.postValue(it) }
            }
            else -> {
                // getError yields a message and whether an action button is shown; when there is
                // no button, the message is also shown through toastMessage.
                val (internalErrorMessage, isButtonVisible) = viewModel.getError(e)
                with(viewModel) {
                    postBulkOperationError(
                        bulkOperationState,
                        internalErrorMessage,
                        isButtonVisible,
                        "assign_technician"
                    )
                    if (!isButtonVisible) toastMessage.value = DialogMessage(internalErrorMessage)
                }
            }
        }
        // This runs after either error branch, so the list refreshes even when nothing was
        // assigned.
        viewModel.refreshEvent.value = true
    }
}
