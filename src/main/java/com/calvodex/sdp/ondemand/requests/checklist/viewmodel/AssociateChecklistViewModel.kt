package com.calvodex.sdp.ondemand.requests.checklist.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent

import imageloader.LazyValueProvider

import io.reactivex.disposables.CompositeDisposable

class AssociateChecklistViewModel(application: Application) : BaseViewModel(application) {

    val lazy: Lazy<*> = lazy(LazyValueProvider(5))
    val disposables = CompositeDisposable()
    val paginationState = MutableLiveData<PaginationNetworkState>()
    val checklists = MutableLiveData<List<RequestChecklistResponse.Checklists>>()
    /**
     * A single event, so a configuration change does not replay the association result.
     */
    val associationEvent = SingleLiveEvent<NetworkState>()

    var displayId: String? = null
    var hasInitialPageLoaded = false
    var isRefreshing = false
    var searchText: String? = null
    var hasMoreRows = false

    /**
     * Clearing and then disposing drops pending requests and blocks any later additions, so no
     * observer writes LiveData after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.apply {
            clear()
            dispose()
        }
    }

    fun getSelectedCount(): Int {
        // Counts selected templates in the loaded list; with nothing loaded yet this returns 0
        // instead of null.
        return checklists.value?.filter { it.isSelected }?.size ?: 0
    }
}
