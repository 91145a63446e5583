package com.calvodex.sdp.ondemand.portals.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse.Portal
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds portal list, default-portal and badge-count request states, and the loaded portals that
 * the observers in this package update.
 */
class PortalsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Kept as a separate Lazy so the repository is only built on first use of repository.
     */
    private val lazyRepository = lazy { ServiceDeskRepository() }
    val repository by lazyRepository
    val disposables = CompositeDisposable()

    val portalListState = MutableLiveData<NetworkState>()
    val defaultPortalState = MutableLiveData<NetworkState>()
    val portalDetailState = MutableLiveData<NetworkState>()

    val portals: MutableLiveData<List<Portal>> = MutableLiveData<List<Portal>>()

    /**
     * Returns null when the list has not loaded yet or no portal has that id.
     */
    fun findPortalById(portalId: String): Portal? = portals.value?.find { it.id == portalId }

    val badgeCountState = MutableLiveData<NetworkState>()

    val defaultPortalErrorEvent = SingleLiveEvent<String>()
    val badgeCountErrorEvent = SingleLiveEvent<String>()

    /**
     * Clearing then disposing drops pending subscriptions, and no new ones can be added after the
     * model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }
}
