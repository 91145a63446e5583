/*
 * Builds RequestFafrViewModel from the Application in the CreationExtras and an
 * AddRequestViewModel handed in by the caller. checkNotNull throws IllegalStateException if the
 * extras lack the application key. modelClass is not consulted, so the result is always a
 * RequestFafrViewModel cast to T.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class RequestFafrViewModelFactory(
    private val addRequestViewModel: AddRequestViewModel
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val app: Application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
        @Suppress("UNCHECKED_CAST")
        return RequestFafrViewModel(app, addRequestViewModel) as T
    }
}
