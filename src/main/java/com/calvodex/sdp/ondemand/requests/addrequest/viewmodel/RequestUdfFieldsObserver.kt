/*
 * Stores the loaded request metainfo in the view model and opens the edit form or the add form
 * depending on isEditRequest. Errors update the state returned by getUdfState.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import io.reactivex.observers.DisposableSingleObserver

class RequestUdfFieldsObserver(private val viewModel: AddRequestViewModel)
    : DisposableSingleObserver<MetaInfoResponse.RequestMetainfo>() {
    override fun onSuccess(udfFields: MetaInfoResponse.RequestMetainfo) {
        viewModel.apply {
            // requestMetaInfo is set before either form is shown, because CreateRequestObserver
            // later reads it with !!.
            requestMetaInfo = udfFields
            if (isEditRequest())
                showEditForm()
            else
                showAddForm()
        }
    }

    override fun onError(e: Throwable) {
        viewModel.apply {
            val (message, isProgressVisible) = getError(e)
            updateError(getUdfState(), message, isProgressVisible)
        }
    }
}
