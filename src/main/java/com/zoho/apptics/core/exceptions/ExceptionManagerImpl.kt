package com.zoho.apptics.core.exceptions

import android.content.SharedPreferences
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingStateImpl
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.user.AppticsUserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Records crashes and non-fatals for the current device and user into the Apptics database.
 * addNonFatal serialises its writes through crashSyncMutex.
 */
private class ExceptionManagerImpl(private val appticsUserManager: AppticsUserManager, private val appticsDeviceManager: AppticsDeviceManager, private val crashSyncMutex: Mutex, private val appticsDB: AppticsDBWrapper, private val appticsDeviceTrackingState: AppticsDeviceTrackingStateImpl, private val preferences: SharedPreferences) {

    suspend fun addCrash(statJson: JSONObject, isCrashOverride: Boolean = false): CrashStats? {
        val lastCrashInfo = statJson.toString()
        DebugLogger.logDebug("AppticsCrashTracker - Last crash has been stored.")
        // The last crash is saved to preferences before any tracking check, so it is kept even
        // when nothing is inserted into the database.
        preferences.edit().putString("lastCrashInfo", lastCrashInfo).apply()

        // isCrashOverride stores the crash even when device tracking is disabled, though archiving
        // and error-tracking settings still apply.
        if (appticsDeviceTrackingState.isEnabled() || isCrashOverride) {
            if (!AppticsModule.isVersionArchived() && AppticsModule.isErrorTrackingEnabled()) {
                // Existing crashes are cleared before inserting, so the database holds at most the
                // newest crash from this path.
                clearCrashes()
                var deviceInfoId = appticsDeviceManager.getState()
                // A state of -1 means no device row exists yet, so device data is collected to get
                // a row id.
                if (deviceInfoId == -1) {
                    // Retry once with cleared device data before giving up.
                    val deviceInfo = appticsDeviceManager.collectDeviceData() ?: run {
                        appticsDeviceManager.clear()
                        appticsDeviceManager.collectDeviceData() ?: return null
                    }
                    deviceInfoId = deviceInfo.rowId
                }
                var userConfigUpdateTime = appticsUserManager.getUpdateCounter().get()
                // When the update counter is -1, user data is cleared and the returned userId is
                // used instead, falling back to -1.
                if (userConfigUpdateTime == -1) {
                    val userInfo = appticsUserManager.clearUserData()
                    userConfigUpdateTime = userInfo?.userId ?: -1
                }
                val trackingState = appticsDeviceTrackingState.getStatus()
                // Overridden crashes and tracking states 4 and 6 are stored without a user.
                val userId = if (isCrashOverride) {
                    -1
                } else {
                    if (trackingState == 4 || trackingState == 6) {
                        -1
                    } else {
                        userConfigUpdateTime
                    }
                }

                val crashStats = CrashStats(deviceInfoId, userId).apply {
                    this.statJson = statJson.toString()
                    lastActiveTime = AppticsModule.lastActiveTime
                }

                DebugLogger.logDebug("AppticsCrashTracker - CrashStats: ${crashStats.statJson}")

                // Returns null if the insert fails inside safeDbCall. On success the returned
                // stats carry the new row id.
                return safeDbCall(appticsDB) { it.crashDao().insertCrash(crashStats).toInt() }?.let { rowId ->
                    DebugLogger.logDebug("AppticsCrashTracker - The crash stats have been inserted into the database. Row ID: $rowId")
                    crashStats.apply {
                        this.rowId = rowId
                    }
                }
            }
        }

        // Reached when tracking is off, the version is archived, or error tracking is disabled. A
        // failed insert returns earlier and skips this.
        DebugLogger.logDebug("AppticsCrashTracker - The Crash Tracker has been disabled or app version was archived.")
        DebugLogger.logDebug("AppticsCrashTracker - Apptics Crash Tracker: ${appticsDeviceTrackingState.isEnabled()}, Version Archived: ${AppticsModule.isVersionArchived()}, Error Tracking Status: ${AppticsModule.isErrorTrackingEnabled()}")
        // Marks that the crash saved above was not tracked.
        preferences.edit().putBoolean("isLastCrashTracked", false).apply()
        return null
    }

    suspend fun addNonFatal(statJson: JSONObject) {
        // Returns early when fetchUserInfo reports false, so nothing is stored or rotated.
        if (!appticsUserManager.fetchUserInfo()) {
            DebugLogger.logDebug("Nonfatal tracking for the current customer ID is turned off in the Apptics Console.")
            return
        }

        crashSyncMutex.withLock {
            var deviceInfoId = appticsDeviceManager.getState()
            if (deviceInfoId == -1) {
                // Unlike addCrash, there is no retry after clearing device data, so the non-fatal
                // is dropped here.
                val deviceInfo = appticsDeviceManager.collectDeviceData() ?: return run {
                    DebugLogger.logDebug("AppticsCrashTracker - Device Info is null.")
                }
                deviceInfoId = deviceInfo.rowId
            }
            val appticsUserConfig = appticsUserManager.getUpdateCounter().get()

            val trackingState = appticsDeviceTrackingState.getStatus()
            // Tracking states 4 and 6 are stored without a user.
            val userId = if (trackingState == 4 || trackingState == 6) {
                -1
            } else {
                appticsUserConfig
            }

            val nonFatalStats = NonFatalStats(createdAt, deviceInfoId, userId).apply {
                this.statJson = statJson.toString()
                this.lastActiveTime = AppticsModule.lastActiveTime
            }

            DebugLogger.logDebug("AppticsCrashTracker - Non Fatal Stats: ${nonFatalStats.statJson}")

            safeDbCall(appticsDB) {
                it.nonFatalDao().insertNonFatal(nonFatalStats)
                DebugLogger.logDebug("AppticsCrashTracker - The non fatal stats have been inserted into the database.")
            }
            DebugLogger.logDebug("AppticsCrashTracker - Rotate non fatals.")
            // Rotation runs inside the lock, so it cannot interleave with another insert under the
            // same mutex.
            withContext(Dispatchers.IO) { rotateNonFatals() }
        }
    }

    suspend fun isExceptionDataAvailable(): Boolean {
        // A failed database call counts as no data.
        return safeDbCall(appticsDB) { it.crashDao().hasCrashes() } ?: false
    }
}
