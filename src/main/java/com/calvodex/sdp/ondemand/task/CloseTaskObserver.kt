/*
 * Turns the result of a single-task close request into a closeTaskState update on the given view
 * model. Only status code 2000 counts as success. Any other status, or an HTTP error whose body
 * parses to a close response with a message, takes the first message. That message is reported
 * with its field keys formatted from the view model's meta info. If the meta info is not loaded
 * yet, the message goes to getTaskMetaInfoForTaskClose, which loads the meta info and then
 * reports. All other errors go through the view model's getError and updateError.
 */
package com.calvodex.sdp.ondemand.task

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.task.model.TaskCloseResponse
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.HttpException

class CloseTaskObserver(private val viewModel: TaskActionsViewModel) :
    DisposableSingleObserver<TaskCloseResponse>() {

    override fun onSuccess(response: TaskCloseResponse) {

        val responseStatus = response.responseStatus
        if (responseStatus.statusCode == 2000) {
            viewModel.closeTaskState.value = NetworkState.SUCCESS
            return
        }

        val message = response.responseStatus.messages[0]

        // Field keys can only be shown by display name once meta info exists, so the failure is
        // reported after the fetch instead of now.
        if (viewModel.metaInfo == null) {
            TaskActionsViewModel.getTaskMetaInfoForTaskClose(viewModel, message)
            return
        }

        val errorMsg = viewModel.formatFieldList(message.message, message.fields)

        viewModel.closeTaskState.value = NetworkState.failed(errorMsg)

    }

    override fun onError(e: Throwable) {

        if (e is HttpException) {
            val gson = Gson()
            // A body that fails to parse gives a null message here and does not escape onError.
            val message = try {
                val errorResponse = gson.fromJson(
                    e.response()?.errorBody()?.charStream(),
                    TaskCloseResponse::class.java
                )
                errorResponse?.responseStatus?.messages?.firstOrNull()
            } catch (ex: Exception) {
                null
            }
            // A missing, unreadable or message-less error body falls back to the generic error
            // handling.
            if (message == null) {
                val (errorMessage, isTokenError) = viewModel.getError(e)
                viewModel.updateError(viewModel.closeTaskState, errorMessage, isTokenError)
                return
            }

            if (viewModel.metaInfo == null) {
                TaskActionsViewModel.getTaskMetaInfoForTaskClose(viewModel, message)
                return
            }

            val errorMsg = viewModel.formatFieldList(message.message, message.fields)

            viewModel.closeTaskState.value = NetworkState.failed(errorMsg)

            return
        }

        val (message, isTokenError) = viewModel.getError(e)
        viewModel.updateError(viewModel.closeTaskState, message, isTokenError)

    }

}
