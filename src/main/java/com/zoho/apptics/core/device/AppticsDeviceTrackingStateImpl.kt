/*
 * Stores the device tracking status as an integer in SharedPreferences and sends it to the
 * server's updateconsent endpoint. setDeviceTrackingStatus writes a changed value, marks it dirty
 * and notifies the notification service manager. syncDeviceTrackingState later sends the stored
 * value when the dirty flag is set and the network is connected, and clears the flag only after a
 * successful response for that same value. isTrackingActive and isTrackingInProgress sort the
 * stored code into two overlapping sets. A mutex lets one sync run at a time, and overlapping
 * calls return without waiting.
 */
package com.zoho.apptics.core.device

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.isNetworkConnected
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.pns.NotificationServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

internal class AppticsDeviceTrackingStateImpl(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val appticsDB: AppticsDBWrapper
) : AppticsDeviceTrackingState {
    
    /**
     * Set from outside; when present, its onStateChange runs after each stored status change.
     */
    var notificationServiceManager: NotificationServiceManager? = null
    private val syncMutex = Mutex()

    // ─── Getters ──────────────────────────────────────────────────────────────

    override fun getDeviceTrackingStatus(): Int = preferences.getInt(DEVICE_TRACKING_STATUS, -2)
    
    /**
     * Codes 4 and 1 count as both active and in progress, while the default -2 (nothing stored
     * yet) counts as neither.
     */
    override fun isTrackingActive(): Boolean {
        return when (getDeviceTrackingStatus()) {
            4,
            1,
            6,
            3 -> true
            else -> false
        }
    }
    
    override fun isTrackingInProgress(): Boolean {
        return when (getDeviceTrackingStatus()) {
            4,
            1,
            5,
            2 -> true
            else -> false
        }
    }

    // ─── Setters ──────────────────────────────────────────────────────────────

    override fun setDeviceTrackingStatus(status: Int) {
        // Only a changed value is written, but the check uses the raw argument, so with fragment
        // id 0 a call with 4 while 1 is stored rewrites 1 and still marks the status dirty.
        if (preferences.getInt(DEVICE_TRACKING_STATUS, -2) != status) {
            // When currentFragmentId is 0, statuses 4, 5 and 6 are stored as 1, 2 and 3
            val normalizedStatus = if (AppticsModule.currentFragmentId == 0) {
                when (status) {
                    4 -> 1
                    5 -> 2
                    6 -> 3
                    else -> status
                }
            } else {
                status
            }

            preferences.edit().putInt(DEVICE_TRACKING_STATUS, normalizedStatus).apply()
            // The flag stays set until a sync succeeds, so a change made while offline is sent
            // later.
            setTrackingStatusDirty(true)
            notificationServiceManager?.onStateChange()
        }
    }
    fun setTrackingStatusDirty(isDirty: Boolean) {
        preferences.edit().putBoolean(IS_TRACKING_STATUS_DIRTY, isDirty).apply()
    }

    // ─── Sync logic ───────────────────────────────────────────────────────────

    override suspend fun syncDeviceTrackingState() {
        // If another sync holds the mutex, this call returns at once instead of queuing behind it;
        // the finally block releases the lock on every exit, including thrown errors.
        if (syncMutex.isLocked) return
        syncMutex.lock()

        try {
            if (preferences.getBoolean(IS_TRACKING_STATUS_DIRTY, false) && context.isNetworkConnected()) {
                withContext(Dispatchers.IO) {
                    // With no stored device row nothing is sent, and the dirty flag stays set for
                    // the next sync.
                    val deviceInfo = appticsDB.safeDbCall { it.deviceDao().getDeviceInfo() } ?: return@withContext
                    var sentStatus: String? = null

                    val appticsResponse = AppticsCoreGraph.getAppticsAuthProtocol().sendAuthRequestWithContinuation(
                        deviceInfo.rowId,
                        -1
                    ) { network, authToken, innerDeviceInfo, _ ->
                        val authorizationValue = "Bearer $authToken"
                        val mapId = innerDeviceInfo.mapId
                        val deviceId = innerDeviceInfo.deviceId
                        val devicestatus = getDeviceTrackingStatus().toString()
                        // Records the value actually sent so the check after the request can
                        // detect a change made in the meantime.
                        sentStatus = devicestatus
                        val portal = getAppticsSecret()
                        val project = getAppticsAccountId()
                        val apId = innerDeviceInfo.apId
                        val frameworkId = innerDeviceInfo.frameworkId
                        val appVersionId = innerDeviceInfo.appVersionId

                        val url = "/sdk/v1/$portal/$project/device/updateconsent"

                        val headerParams = hashMapOf("Authorization" to authorizationValue, "mapid" to mapId).apply {
                            put("apid", apId)
                        }

                        val queryParams = hashMapOf("appversionid" to appVersionId, "frameworkid" to frameworkId).apply {
                            put("deviceid", deviceId)
                            put("devicestatus", devicestatus)
                        }

                        val request = AppticsRequest.Builder(url).run {
                            headers = headerParams
                            this.queryParams = queryParams
                            build()
                        }

                        network.sendRequest(request, false)
                    }

                    // If the status changed while the request was in flight, the flag stays set so
                    // the newer value goes out on the next sync; for example, 1 is sent and 3 is
                    // stored meanwhile, so the flag is kept.
                    if (appticsResponse.success && getDeviceTrackingStatus().toString() == sentStatus) {
                        setTrackingStatusDirty(false)
                    }
                }
            }
        } finally {
            syncMutex.unlock()
        }
    }

    companion object {
        private const val DEVICE_TRACKING_STATUS = "deviceTrackingStatus"
        private const val IS_TRACKING_STATUS_DIRTY = "isTrackingStatusDirty"
    }
}
