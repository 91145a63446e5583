package com.calvodex.sdp.ondemand.portals.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse.Portal
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.portals.buildListInfoJson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds portal list, default-portal and badge-count request states, and the loaded portals that
 * the observers in this package update.
 */
class PortalsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Kept as a separate Lazy so the repository is only built on first use of repository; the
     * portal API callers use it directly.
     */
    val lazyRepository = lazy { ServiceDeskRepository() }
    val repository by lazyRepository
    val disposables = CompositeDisposable()

    val portalListState = MutableLiveData<NetworkState>()
    val defaultPortalState = MutableLiveData<NetworkState>()
    /**
     * True while the chosen portal's details and permissions load.
     */
    val portalDetailState = MutableLiveData<Boolean>()

    val portals: MutableLiveData<List<Portal>> = MutableLiveData<List<Portal>>()

    /**
     * Returns null when the list has not loaded yet or no portal has that id.
     */
    fun findPortalById(portalId: String): Portal? = portals.value?.find { it.id == portalId }

    val badgeCountState = MutableLiveData<NetworkState>()

    val defaultPortalErrorEvent = SingleLiveEvent<String>()
    val badgeCountErrorEvent = SingleLiveEvent<String>()

    // The same states under the names the portal and dashboard screens use.
    val portalList: MutableLiveData<List<Portal>>
        get() = portals
    val changeDefaultPortalState: MutableLiveData<NetworkState>
        get() = defaultPortalState
    val notificationBadgeState: MutableLiveData<NetworkState>
        get() = badgeCountState
    val compositeDisposable: CompositeDisposable
        get() = disposables

    /**
     * Observed by the dashboard, which redraws its menu (and so the bell) on each event.
     */
    val notificationBadgeUpdated = SingleLiveEvent<Any>()

    /**
     * Fetches the portals of the signed-in user; PortalListObserver stores them and the default
     * portal.
     */
    fun getPortalList() {
        if (isNetworkUnAvailableErrorThrown(portalListState)) return
        portalListState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { lazyRepository.value.getPortalsList(buildListInfoJson(), it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PortalListObserver(this))
            .also { disposables.add(it) }
    }

    /**
     * Refreshes the unread notification count of the current portal for the dashboard's bell.
     */
    fun getNotificationBadgeCount() {
        if (isNetworkUnAvailableErrorThrown(badgeCountState)) return
        badgeCountState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { lazyRepository.value.getNotificationSummary(portalName, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(NotificationBadgeCountObserver(this))
            .also { disposables.add(it) }
    }

    /**
     * Toggles whether the portal is the user's default; ChangeDefaultPortalObserver updates the
     * list and the stored default portal.
     */
    fun changeDefaultPortal(portal: Portal) {
        if (isNetworkUnAvailableErrorThrown(defaultPortalState)) return
        defaultPortalState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMapCompletable { lazyRepository.value.getPortalDetails(portal.id, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ChangeDefaultPortalObserver(this, portal))
            .also { disposables.add(it) }
    }

    /**
     * Drops the list filters chosen in the previous portal; their ids belong to that portal.
     */
    fun clearFilters() {
        with(appDelegate) {
            setRequestFilter("", "", "")
            setTaskFilter("", "")
            setChangeFilter("", "")
            setAssetFilter("", "")
            setAssetCustomFilter("", "")
        }
    }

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
