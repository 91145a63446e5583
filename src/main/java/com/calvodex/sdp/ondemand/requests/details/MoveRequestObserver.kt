/*
 * Handles the result of a move-request call by writing the outcome into MoveRequestViewModel. On
 * success it stores the moved entity id and a status message, then sets SUCCESS; on failure it
 * raises a toast and an error state.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.ErrorResponse
import com.calvodex.sdp.ondemand.requests.model.RequestMoveResponse
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.HttpException

class MoveRequestObserver(private val viewModel: MoveRequestViewModel) :
    DisposableSingleObserver<RequestMoveResponse>() {
    override fun onSuccess(response: RequestMoveResponse) {
        viewModel.movedEntityId = response.move.currentEntityId
        // Uses the first message of the first status entry that has any messages. If no such entry
        // exists or its text is null, it falls back to the request_moved string.
        response.responseStatus.firstOrNull { it.messages.isNotEmpty() }?.messages?.get(0)?.message
            ?.let { viewModel.statusMessage = it }
            ?: kotlin.run { viewModel.statusMessage = viewModel.getString(R.string.request_moved) }
        // Set last so that anything reacting to SUCCESS already sees the new entity id and status
        // message.
        viewModel.moveState.value = NetworkState.SUCCESS
    }

    override fun onError(e: Throwable) {
        with(viewModel) {
            if (e is HttpException) {
                // runCatching turns an unreadable or malformed error body into null, which then
                // falls through to getError.
                val errorResponse = runCatching {
                    Gson().fromJson(
                        e.response()?.errorBody()?.charStream(), ErrorResponse::class.java
                    )
                }.getOrNull()
                // Fallback order: the first message's text, then the no_permission_move string
                // when that message's status code is 7001, then the entry's status, and finally
                // the first value returned by getError.
                val statusMessage = errorResponse?.responseStatus?.firstOrNull()?.run {
                    messages?.firstOrNull()?.message ?: if (messages?.firstOrNull()?.statusCode == 7001) {
                        getString(R.string.no_permission_move)
                    } else status
                } ?: getError(e).first
                toastEvent.value = ToastMessage(statusMessage)
                updateError(moveState, statusMessage, false)
            } else {
                val (status, isError) = getError(e)
                status?.let { if (it.isNotEmpty()) toastEvent.value = ToastMessage(it) }
                updateError(moveState, status, isError)
            }
        }
    }
}
