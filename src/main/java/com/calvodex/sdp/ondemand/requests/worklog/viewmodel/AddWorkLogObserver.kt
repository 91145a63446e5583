/*
 * Turns the result of the add-worklog call into view-model state. A response counts as success
 * only when its status code is 2000; any other code or any thrown error marks workLogState failed.
 * HTTP errors get their message from AddWorkLogViewmodel.getErrorMessage, other errors go through
 * the view model's getError, and in both cases the message is also shown through dialogMessage.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.HttpException

class AddWorkLogObserver(val viewmodel: AddWorkLogViewmodel) :
    DisposableSingleObserver<AddWorklogResponse>() {
    override fun onSuccess(worklogResponse: AddWorklogResponse) {
        if (worklogResponse.responseStatus.statusCode == 2000) {
            viewmodel.workLogState.postValue(NetworkState.SUCCESS)
        } else {
            viewmodel.workLogState.postValue(NetworkState.failed(viewmodel.getString(R.string.error_default_message)))
        }
    }

    override fun onError(e: Throwable) {
        when (e) {
            is HttpException -> {
                val errorMessage = AddWorkLogViewmodel.getErrorMessage(viewmodel, e)
                // Relogin is flagged only when the built message equals the session-timeout text,
                // which getErrorMessage returns for a 401.
                val relogin = errorMessage == viewmodel.getString(R.string.api_error_session_timeout)
                viewmodel.updateError(viewmodel.workLogState, errorMessage, relogin)
                viewmodel.dialogMessage.setValue(DialogMessage(errorMessage))
            }
            else -> {
                // error.second goes where the HTTP branch passes its relogin flag.
                val error = viewmodel.getError(e)
                viewmodel.updateError(viewmodel.workLogState, error.first, error.second)
                viewmodel.dialogMessage.setValue(DialogMessage(error.first))
            }
        }
    }
}
