/*
 * Both live-data fields are typed Nothing?, so they can only ever hold null. The service is built
 * lazily, and disposables are cleared and disposed in onCleared.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class WebRDPViewModel(application: Application) : BaseViewModel(application) {
    private val disposables = CompositeDisposable()
    /**
     * lazy defers ApiService.create() until first access.
     */
    private val apiService by lazy { ApiService.create() }

    val webRDPList = MutableLiveData<Nothing?>()
    val webRdpListStatus = MutableLiveData<Nothing?>()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

}
