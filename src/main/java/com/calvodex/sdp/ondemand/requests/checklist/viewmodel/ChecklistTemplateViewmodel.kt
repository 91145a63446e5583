/*
 * Loads the details of one checklist template for display. getChecklistTemplateDetails fetches an
 * OAuth token, calls the details endpoint with templateId and templateName, and passes only the
 * response's checklist on. ChecklistTemplateDetailsObserver then fills templateLiveData and
 * detailsEvent. Both fields must be set before the call, as they are read with !!.
 */
package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel

import imageloader.LazyValueProvider

import io.reactivex.disposables.CompositeDisposable

class ChecklistTemplateViewmodel(application: Application) : BaseViewModel(application) {

    val lazy: Lazy<*> = lazy(LazyValueProvider(6))

    val disposables = CompositeDisposable()

    val detailsEvent = MutableLiveData<NetworkState>()
    val templateLiveData = MutableLiveData<RequestChecklistDetailsResponse.Checklist>()

    var templateId: String? = null
    var templateName: String? = null

    /**
     * Loads the template named by templateName for the request held in templateId; the state goes
     * to detailsEvent and the template to templateLiveData.
     */
    fun getChecklistTemplateDetails() {
        if (isNetworkUnAvailableErrorThrown(detailsEvent)) return
        // RUNNING is published before the token request starts, so progress shows for the whole
        // chain.
        detailsEvent.value = NetworkState.RUNNING
        getOauthTokenFromIAM().flatMap { oAuthToken ->
            com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService()
                .getRequestChecklistDetails(getPortalName(), templateId!!, templateName!!, oAuthToken)
        }.map { it.checklist }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(ChecklistTemplateDetailsObserver(this))
            .also { disposables.add(it) }
    }

    override fun onCleared() {
        // clear() disposes any pending details call, so its observer no longer updates the live
        // data once the screen is gone.
        disposables.clear()
        super.onCleared()
    }
}
