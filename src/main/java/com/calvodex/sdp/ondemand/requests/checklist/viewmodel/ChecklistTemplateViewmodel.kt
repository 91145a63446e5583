package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel

import imageloader.LazyValueProvider

import io.reactivex.disposables.CompositeDisposable

class ChecklistTemplateViewmodel(application: Application) : BaseViewModel(application) {

    /**
     * Delegates value creation to LazyValueProvider with selector 6.
     */
    val lazy: Lazy<*> = lazy(LazyValueProvider(6))

    val disposables = CompositeDisposable()

    /**
     * Carries loading, empty, success or error state separately from the template data itself.
     */
    val detailsEvent = MutableLiveData<NetworkState>()
    val templateLiveData = MutableLiveData<RequestChecklistDetailsResponse.Checklist>()

    /**
     * Identifies the template whose details are loaded into templateLiveData.
     */
    var templateId: String? = null
    var templateName: String? = null
}
