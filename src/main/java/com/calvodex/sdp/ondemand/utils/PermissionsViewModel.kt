/*
 * Loads the user's permissions for a portal, stores them on the app delegate, picks the customer
 * for MSP setups, then clears cached listing metadata and may remove synced calendar events before
 * reporting success. The fetch first gets an OAuth token and passes it to the permissions request.
 * Progress and outcome reach observers through networkState, while the offline case is signalled
 * through networkUnavailable. Every Rx subscription is held in one CompositeDisposable that
 * onCleared releases, and calendar cleanup runs as a coroutine in viewModelScope.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.msp.CustomerSeeder
import com.calvodex.sdp.ondemand.portals.model.Permissions
import com.calvodex.sdp.ondemand.requests.listing.RequestDynamicFieldValues
import com.zoho.apptics.crash.AppticsNonFatals
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

class PermissionsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Goes to RUNNING when a fetch starts, and to SUCCESS only after the cache clear and any
     * calendar cleanup have finished.
     */
    val networkState = SingleLiveEvent<NetworkState>()
    val networkUnavailable = SingleLiveEvent<Boolean>()
    private val disposables = CompositeDisposable()
    val apiService: ApiService by lazy { com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService() }

    val isNetworkAvailable: Boolean
        get() = isNetworkAvailable()

    /**
     * The splash hands the session token it has checked, the portal list the chosen portal's id;
     * both have made that portal current first, and the permissions are the current portal's
     * (getPermissions fetches its own token).
     */
    fun fetchPermissions(accessToken: String) = getPermissions(appDelegate.getCurrentPortalId())

    /**
     * Fetches API permission details from server
     */
    fun getPermissions(portalId: String) {
        // Returns before RUNNING is set, so an offline call only fires networkUnavailable with
        // true.
        if (isNetworkUnAvailableErrorThrown(networkState)) {
            networkUnavailable.value = true
            return
        }
        networkState.value = NetworkState.RUNNING

        // The token and permission calls run on the IO scheduler, and callbacks arrive on the main
        // thread so the live events can be set with value directly.
        getOauthTokenFromIAM().flatMap {
            (PermissionsRequestFunction(this, portalId).invoke(it) as io.reactivex.Single<Permissions>)
            // GET API PERMISSIONS IN ONLINE MODE
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Permissions>() {
                override fun onSuccess(permission: Permissions) {
                    // SAVE USER PERMISSIONS
                    appDelegate.setPermissions(permission)
                    // On an MSP client portal, the customer comes from the user's site when one
                    // exists and is otherwise left unchanged; outside it, an MSP instance gets the
                    // default seeded customer.
                    if (appDelegate.isMspClientPortal) {
                        val userDetails = appDelegate.userDetails
                        if (userDetails?.site?.customer != null)
                            appDelegate.setCustomer(userDetails.site?.customer!!)
                    } else {
                        if (PermissionHandler.isMspInstance())
                            appDelegate.setCustomer(CustomerSeeder.defaultCustomer)
                    }
                    val database = DatabaseManager.getDatabase(getApplication<Application>())!!
                    // Dynamic field values are created only when none are stored for this portal,
                    // so a repeat fetch keeps the existing row.
                    if (database.requestDynamicFieldDao.getByPortalId(portalId) == null) {
                        AppDelegate.getInstance()
                            .saveRequestDynamicFields(RequestDynamicFieldValues.create(appDelegate, portalId))
                    }
                    // CLEAR CACHED DB DATA
                    DatabaseManager.getDatabase(getApplication<Application>())!!.run {
                        // andThen runs each delete only after the previous one completes; the
                        // first failure skips the rest and goes to onError.
                        getRequestMetaInfoDao().deleteAll().andThen(requestsDao.deleteAll())
                            .andThen(changeMetaInfoDao.deleteAll())
                            .andThen(taskMetaInfoDao.clearAll())
                            .andThen(getReleaseMetaInfoDao().deleteAll())
                            .andThen(purchaseOrderMetaInfoDao.deleteAll())
                            .andThen(getNewlyIdentifiedAssetMetaInfo().deleteAll())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : DisposableCompletableObserver() {
                                override fun onComplete() {
                                    // Technicians with the request tab finish here, and every
                                    // other user first has the current portal's synced calendar
                                    // events removed; note that this uses the current portal id,
                                    // not the portalId argument.
                                    if (PermissionHandler.isTechnicianUser() && PermissionHandler.hasRequestTab())
                                        networkState.value = NetworkState.SUCCESS
                                    else
                                        viewModelScope.launch {
                                            removeCalendarEventsForThisPortal(
                                                AppDelegate.getInstance().getCurrentPortalId()
                                            )
                                        }
                                }

                                override fun onError(t: Throwable) {
                                    networkState.value = NetworkState.failed(t.message)
                                }
                            })
                            .also { disposables.add(it) }
                    }
                }

                override fun onError(t: Throwable) {
                    // getError splits the throwable into a message and an unauthorized flag, and
                    // updateError turns these into the failed state.
                    val (message, unauthorized) = getError(t)
                    updateError(networkState, message, unauthorized)
                }
            }).also { disposables.add(it) }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing and then disposing cancels a pending fetch or cache clear, so no callback sets
        // state after the view model is gone.
        disposables.clear()
        disposables.dispose()
    }

    /**
     * Always ends by posting SUCCESS, even when an exception is caught and recorded as non-fatal,
     * so calendar cleanup never fails the permission load.
     */
    private suspend fun removeCalendarEventsForThisPortal(portalId: String) {
        try {
            val db = DatabaseManager.getDatabase(appDelegate)!!
            val syncEvents =
                db.syncCalendarRequestEventDao.updateEvent(portalId)
            // A null or empty result means nothing is to be removed, so success is posted at once.
            if (syncEvents.isNullOrEmpty()) {
                networkState.value = NetworkState.SUCCESS
                return
            }
            val eventIds = syncEvents.map { it.eventId }
            with(appDelegate) {
                // A single id goes to the single-event delete, while several, say three, go to the
                // batch delete in one ArrayList.
                if (eventIds.size == 1) {
                    CalendarSyncUtil.deleteOngoingRequestEvent(this, eventIds[0])
                } else {
                    CalendarSyncUtil.deleteOngoingCalendarRequestEventsInBatch(this, ArrayList(eventIds))
                }
            }
            // Local rows are deleted only after the calendar deletions return without throwing.
            db.syncCalendarRequestEventDao.deleteEvents(syncEvents)
            networkState.value = NetworkState.SUCCESS
        } catch (e: Exception) {
            networkState.value = NetworkState.SUCCESS
            AppticsNonFatals.recordNonFatalException(e)
        }
    }
}
