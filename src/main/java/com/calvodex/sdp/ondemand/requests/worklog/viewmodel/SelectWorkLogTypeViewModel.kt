/*
 * Holds the state for choosing a work log type. WorkLogTypeListObserver writes the list LiveData,
 * the network state LiveData and the more-rows flag, and onCleared clears and disposes the
 * disposables.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.ApiUtils
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel

import io.reactivex.disposables.CompositeDisposable

class SelectWorkLogTypeViewModel(
    application: Application
) : BaseViewModel(application) {

    val workLogTypes = MutableLiveData<List<WorklogResponse.Worklog.WorklogType>>()
    val networkState = MutableLiveData<PaginationNetworkState>()

    val apiService: ApiService by lazy { ApiUtils.getApiService() }

    /**
     * Set from each response's list info. It stays false until a response arrives.
     */
    var hasMoreRows = false

    val pageSize = 50

    val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }
}
