/*
 * Handles the result of the update-worklog call the same way AddWorkLogObserver handles an add.
 * Status code 2000 posts SUCCESS to workLogState, and any other code posts a failure with the
 * default message. Errors mark workLogState failed and raise a dialog. updateWorkLog delivers the
 * result on the Android main thread, so the direct value assignments in onError run there.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.HttpException

    class UpdateWorkLogObserver(val viewmodel: AddWorkLogViewmodel) :
        DisposableSingleObserver<AddWorklogResponse>() {
        override fun onSuccess(worklogResponse: AddWorklogResponse) {
            // Any status code other than 2000 is treated as failure, even without an exception.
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
                    // A 401 yields the session-timeout text from getErrorMessage, so this
                    // comparison is what flags relogin for updateError.
                    val relogin = errorMessage == viewmodel.getString(R.string.api_error_session_timeout)
                    viewmodel.updateError(viewmodel.workLogState, errorMessage, relogin)
                    viewmodel.dialogMessage.value = DialogMessage(errorMessage)
                }
                else -> {
                    // error.second fills the slot where the HTTP branch passes its relogin flag.
                    val error = viewmodel.getError(e)
                    viewmodel.updateError(viewmodel.workLogState, error.first, error.second)
                    viewmodel.dialogMessage.value = DialogMessage(error.first)
                }
            }
        }
    }
