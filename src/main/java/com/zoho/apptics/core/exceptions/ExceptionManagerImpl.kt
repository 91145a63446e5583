/*
 * Stores crash and non-fatal exception records in the local database and uploads them in
 * size-limited batches, one batch per device and user group. Each sync takes a mutex and switches
 * to the IO dispatcher. It then applies a time throttle kept in SharedPreferences, prunes rows
 * over seven days old, gathers each group's rows into a JSON array, converts it with
 * processExceptionArray, posts it and records the response. Crash storage and crash sync share
 * crashSyncMutex, so a store waits for a running crash upload. Crash and non-fatal syncs read and
 * write the same throttle keys, so one kind's upload delays the other.
 */
package com.zoho.apptics.core.exceptions

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.buildGzipJwt
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingStateImpl
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.user.AppticsUserManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class ExceptionManagerImpl(
    internal val context: Context,
    internal val appticsDB: AppticsDBWrapper,
    internal val appticsAuthProtocol: AppticsAuthProtocol,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsUserManager: AppticsUserManager,
    private val appticsDeviceTrackingState: AppticsDeviceTrackingStateImpl,
    private val preferences: SharedPreferences
) : ExceptionManager {

    /**
     * Dispatcher for both sync entry points and for the coroutine that addNonFatal launches.
     */
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Captured once when the instance is built. storeNonFatal passes this same value into every
     * NonFatalStats it creates, so it is not a per-event time.
     */
    internal val createdAt = System.currentTimeMillis()

    /**
     * Held by syncCrash, recordCrash and storeNonFatal, so through this instance crash uploads,
     * crash inserts and non-fatal inserts never run at the same time. A kotlinx Mutex is not
     * reentrant, so code running under it must not call syncCrash or recordCrash.
     */
    internal val crashSyncMutex = Mutex()

    /**
     * A call made while another sync or a crash insert holds the lock suspends until the lock is
     * released; it is not dropped.
     */
    override suspend fun syncCrash() {
        withContext(workerDispatcher) {
            crashSyncMutex.withLock {
                syncCrashesByBatches()
            }
        }
    }
    /**
     * Groups are read before the throttle check, so even a throttled call makes one database
     * query.
     */
    internal suspend fun syncCrashesByBatches() {
        val groups = appticsDB.safeDbCall { it.crashDao().getCrashGroups() }
        // lastExceptionsSyncedTime and isExceptionSyncBlocked are shared with
        // syncNonFatalByBatches; the time reads as 0 when no sync has been recorded.
        val lastSyncAt = preferences.getLong("lastExceptionsSyncedTime", 0L)
        // Window in milliseconds: a sync 10000 ms ago returns here. One 20000 ms ago passes unless
        // the throttle flag is set, in which case the next branch holds it until 60000 ms have
        // gone. abs makes a clock set backwards count the same way, and a difference of exactly 0
        // falls outside 1..15000.
        if (abs(lastSyncAt - System.currentTimeMillis()) in 1..15000) {
            DebugLogger.logDebug("Crashes cannot be flushed within 15seconds interval.")
            return
        } else if (preferences.getBoolean("isExceptionSyncBlocked", false) &&
            abs(lastSyncAt - System.currentTimeMillis()) < TimeUnit.MINUTES.toMillis(1)
        ) {
            DebugLogger.logDebug("Crashes cannot be synced at this moment, Throttling Error")
            return
        }

        // Rows older than seven days are deleted only when some group exists. The group list was
        // read before this delete, so a group whose rows were all removed yields an empty array
        // below and is only logged.
        if (!groups.isNullOrEmpty()) {
            val weekBackDate = Calendar.getInstance().also {
                it.add(Calendar.DATE, -7)
            }
            appticsDB.safeDbCall {
                it.crashDao().deleteBeforeSession(weekBackDate.timeInMillis)
            }
        }
        // Each group gets at most one batch per call; rows left over wait for a later sync.
        groups?.forEach { group ->
            var cursor: CrashStats?
            val statsArray = JSONArray()
            val statsIds = mutableListOf<Int>()
            // Holds the serialized length of statsArray, brackets and commas included, not the sum
            // of raw entry lengths.
            var postStatsArrayLength = 0
            // The walk starts at row id 0. After that, each lookup is driven by the id of the
            // entry just taken or skipped.
            cursor = appticsDB.safeDbCall {
                it.crashDao().findCrash(group.deviceRowId, group.userRowId, 0)
            }
            // Example with maxBatchSize 500000: a batch at 499000 plus a 2000-character entry
            // totals 501000, so the loop stops. A 600000-character entry is passed over instead.
            while (cursor != null && postStatsArrayLength < maxBatchSize) {
                // An entry that would push the batch past maxBatchSize stops this group's batch;
                // it stays in the database for a later sync. An entry larger than maxBatchSize on
                // its own is skipped so later entries can still be batched.
                if ((postStatsArrayLength + cursor.crashJson.length) <= maxBatchSize) {
                    statsArray.put(JSONObject(cursor.crashJson))
                    statsIds.add(cursor.rowId)
                    // Re-measured from the whole array after each add so separators are counted;
                    // the next comparison adds only the raw length of the candidate.
                    postStatsArrayLength = statsArray.toString().length
                    val lastRowId = cursor.rowId
                    cursor = appticsDB.safeDbCall {
                        it.crashDao().findCrash(group.deviceRowId, group.userRowId, lastRowId)
                    }
                } else if (cursor.crashJson.length > maxBatchSize) {
                    val skippedRowId = cursor.rowId
                    cursor = appticsDB.safeDbCall {
                        it.crashDao().findCrash(group.deviceRowId, group.userRowId, skippedRowId)
                    }
                } else {
                    val length: Int = postStatsArrayLength + cursor.crashJson.length
                    DebugLogger.logDebug(
                        "AppticsCrashTracker - The crash body length has exceeded $length."
                    )
                    break
                }
            }
            if (statsArray.length() > 0) {
                val processedStatsArray = processExceptionArray(statsArray)
                val response = sendExceptions(
                    false, group.deviceRowId, group.userRowId, ExceptionType.CRASH, processedStatsArray
                )
                // An unknown-host result leaves the timestamp untouched, so the next call is not
                // held by the 15-second window. Any other status, failures included, starts the
                // window.
                if (response.statusCode != AppticsResponse.StatusCodes.UNKNOWN_HOST) {
                    preferences.edit().putLong("lastExceptionsSyncedTime", System.currentTimeMillis())
                        .apply()
                }
                // Throttling stops the remaining groups at once and skips updateCrashWithResponse
                // for this batch. The flag set here feeds the one-minute check above.
                if (response.statusCode == AppticsResponse.StatusCodes.URL_THROTTLING_ERROR) {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", true).apply()
                    return
                }
                // Any non-throttled response clears the flag. Then the response and the sent row
                // ids go to updateCrashWithResponse.
                preferences.edit().putBoolean("isExceptionSyncBlocked", false).apply()
                appticsDB.safeDbCall {
                    updateCrashWithResponse(it, response, statsIds)
                }
            } else {
                DebugLogger.logDebug("AppticsCrashTracker - Crash Stats Array is Empty.")
            }
        }
    }

    /**
     * Same throttle, pruning and batch walk as syncCrashesByBatches, over the non-fatal DAO. Here
     * the throttle is checked before any query, and syncNonFatal calls this under
     * nonFatalSyncMutex.
     */
    internal suspend fun syncNonFatalByBatches() {
        val lastSyncAt = preferences.getLong("lastExceptionsSyncedTime", 0L)
        if (abs(lastSyncAt - System.currentTimeMillis()) in 1..15000) {
            return
        } else if (preferences.getBoolean("isExceptionSyncBlocked", false) &&
            abs(lastSyncAt - System.currentTimeMillis()) < TimeUnit.MINUTES.toMillis(1)
        ) {
            return
        }

        val groups = appticsDB.safeDbCall { it.nonFatalDao().getNonFatalGroups() }
        if (!groups.isNullOrEmpty()) {
            val weekBackDate = Calendar.getInstance().also {
                it.add(Calendar.DATE, -7)
            }
            appticsDB.safeDbCall {
                it.nonFatalDao().deleteOlderThan(weekBackDate.timeInMillis)
            }
        }
        groups?.forEach { group ->
            var cursor: NonFatalStats?
            val statsArray = JSONArray()
            val statsIds = mutableListOf<Int>()
            var postStatsArrayLength = 0
            cursor = appticsDB.safeDbCall {
                it.nonFatalDao().getNextNonFatal(group.deviceRowId, group.userRowId, 0)
            }
            while (cursor != null && postStatsArrayLength < maxBatchSize) {
                if ((postStatsArrayLength + cursor.nonFatalJson.length) <= maxBatchSize) {
                    statsArray.put(JSONObject(cursor.nonFatalJson))
                    statsIds.add(cursor.rowId)
                    postStatsArrayLength = statsArray.toString().length
                    val lastRowId = cursor.rowId
                    cursor = appticsDB.safeDbCall {
                        it.nonFatalDao().getNextNonFatal(group.deviceRowId, group.userRowId, lastRowId)
                    }
                } else if (cursor.nonFatalJson.length > maxBatchSize) {
                    val skippedRowId = cursor.rowId
                    cursor = appticsDB.safeDbCall {
                        it.nonFatalDao().getNextNonFatal(group.deviceRowId, group.userRowId, skippedRowId)
                    }
                } else {
                    val length: Int = postStatsArrayLength + cursor.nonFatalJson.length
                    DebugLogger.logDebug(
                        "AppticsCrashTracker - The crash body length has exceeded $length."
                    )
                    break
                }
            }
            if (statsArray.length() > 0) {
                val processedStatsArray = processExceptionArray(statsArray)
                val response = sendExceptions(
                    false,
                    group.deviceRowId, group.userRowId,
                    ExceptionType.NONFATAL,
                    processedStatsArray
                )
                // A non-fatal upload also moves lastExceptionsSyncedTime, so a crash sync within
                // the next 15 seconds returns early.
                if (response.statusCode != AppticsResponse.StatusCodes.UNKNOWN_HOST) {
                    preferences.edit().putLong("lastExceptionsSyncedTime", System.currentTimeMillis())
                        .apply()
                }
                if (response.statusCode == AppticsResponse.StatusCodes.URL_THROTTLING_ERROR) {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", true).apply()
                    return
                }
                preferences.edit().putBoolean("isExceptionSyncBlocked", false).apply()
                appticsDB.safeDbCall {
                    updateNonFatalWithResponse(it, response, statsIds)
                }
            } else {
                DebugLogger.logDebug("AppticsCrashTracker - Non fatal Stats Array is Empty.")
            }
        }
    }

    // Uploads one batch of processed exception stats on the IO dispatcher.
    private suspend fun sendExceptions(
        isRetry: Boolean,
        deviceRowId: Int,
        userRowId: Int,
        type: ExceptionType,
        exceptionArray: JSONArray
    ): AppticsResponse = withContext(Dispatchers.IO) {
        // The request itself is built and sent by the sendExceptions extension (SendExceptions.kt).
        sendExceptions(isRetry, deviceRowId, userRowId, exceptionArray, type)
    }

    /**
     * Gated by fetchUserInfo; a false result drops the crash without touching preferences.
     * Otherwise addCrash runs on IO under crashSyncMutex, so it waits for any crash sync in
     * progress.
     */
    override suspend fun recordCrash(
        statJson: JSONObject,
        isFatal: Boolean,
        isRotated: Boolean,
        isCustom: Boolean
    ) {
        val isCrashTracking = appticsUserManager.fetchUserInfo()
        if (!isCrashTracking) {
            DebugLogger.logDebug("Crash tracking for the current customer ID is turned off in the Apptics Console.")
            return
        }

        withContext(Dispatchers.IO) {
            crashSyncMutex.withLock {
                // Stored through addCrash, the store of this class's earlier form.
                addCrash(statJson)
            }
        }
    }

    /**
     * Serialized only against other non-fatal syncs. storeNonFatal takes crashSyncMutex, not this
     * one, so a non-fatal insert can run during a non-fatal upload.
     */
    override suspend fun syncNonFatal() {
        withContext(workerDispatcher) {
            nonFatalSyncMutex.withLock {
                syncNonFatalByBatches()
            }
        }
    }

    internal val nonFatalSyncMutex = Mutex()

    /**
     * Only sets isLastCrashTracked to true; no stored rows are removed. addCrash calls it once its
     * gates pass and writes false when they fail.
     */
    override fun clearCrashes() {
        preferences.edit().putBoolean("isLastCrashTracked", true).apply()
    }

    /**
     * Limit counted in String length, not bytes, and applied to each group's batch.
     */
    internal val maxBatchSize = 500000

    internal val batchMutex = Mutex()

    /**
     * Returns at once. The checks here run on the caller's thread, then storeNonFatal runs in a
     * new scope on IO whose result is not awaited; storeNonFatal applies its own fetchUserInfo
     * gate.
     */
    override fun addNonFatal(statJson: JSONObject) {
        if (appticsDeviceTrackingState.isCrashTrackingEnabled() && !AppticsModule.isVersionArchived() && AppticsModule.isErrorTrackingEnabled()) {
            CoroutineScope(workerDispatcher).launch {
                // Stored (and rotated) through storeNonFatal, the store of this class's earlier form.
                storeNonFatal(statJson)
            }
        } else {
            DebugLogger.logDebug(
                "AppticsCrashTracker - The Crash Tracker has been disabled, the app version has " +
                        "been archived, or the Crash Tracker module was not added."
            )
            DebugLogger.logDebug(
                "AppticsCrashTracker - Apptics Crash Tracker: ${appticsDeviceTrackingState.isCrashTrackingEnabled()}, " +
                        "Version Archived: ${AppticsModule.isVersionArchived()}, Error Tracking Status: " +
                        "${AppticsModule.isErrorTrackingEnabled()}"
            )
        }
    }

    /**
     * Counts only the crash table; non-fatal rows are not consulted. A null from safeDbCall is
     * read as no data.
     */
    override suspend fun isExceptionDataAvailable(): Boolean {
        val count = appticsDB.safeDbCall { it.crashDao().getAllCrashes() }
        if (count != null && count > 0) {
            return true
        }
        return false
    }

    /*
     * Members below come from the earlier form of this class (addCrash, storeNonFatal); its
     * isExceptionDataAvailable repeated the one above with a crashDao().hasCrashes() query and
     * is not kept.
     */

    /** Non-fatals kept per session by rotateNonFatals; older ones are dropped. */
    internal val maxNonFatalCount = 10

    /** Sync attempts after which a stored crash or non-fatal is dropped. */
    internal val maxSyncAttempts = 3

    /**
     * Returns the inserted CrashStats with its rowId set. It returns null when gated out, when no
     * device info can be obtained, or when the insert yields null. lastCrashInfo is written before
     * any gate, so it holds the latest crash even when nothing is stored.
     */
    suspend fun addCrash(statJson: JSONObject, isCrashOverride: Boolean = false): CrashStats? {
        val lastCrashInfo = statJson.toString()
        DebugLogger.logDebug("AppticsCrashTracker - Last crash has been stored.")
        preferences.edit().putString("lastCrashInfo", lastCrashInfo).apply()

        if (appticsDeviceTrackingState.isEnabled() || isCrashOverride) {
            if (!AppticsModule.isVersionArchived() && AppticsModule.isErrorTrackingEnabled()) {
                clearCrashes()
                // A state of -1 leads to collection, then a sync and a second collection.
                // Returning null at that point comes after clearCrashes, so isLastCrashTracked
                // stays true.
                var deviceInfoId = appticsDeviceManager.getState()
                if (deviceInfoId == -1) {
                    // Retry once with cleared device data before giving up.
                    val deviceInfo = appticsDeviceManager.collectDeviceData() ?: run {
                        appticsDeviceManager.syncDeviceWithRetry()
                        appticsDeviceManager.collectDeviceData() ?: return null
                    }
                    deviceInfoId = deviceInfo.rowId
                }
                // A -1 counter is replaced by the row id from clearUserData, and stays -1 when
                // that returns null.
                var userConfigUpdateTime = appticsUserManager.getUpdateCounter().get()
                if (userConfigUpdateTime == -1) {
                    val userInfo = appticsUserManager.clearUserData()
                    userConfigUpdateTime = userInfo?.rowId ?: -1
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

                // Example: device row 5, counter 8, tracking state 2 and no override give
                // CrashStats(5, 8). State 4 or an override give CrashStats(5, -1).
                val crashStats = CrashStats(deviceInfoId, userId).apply {
                    this.statJson = statJson.toString()
                    lastActiveTime = AppticsModule.lastActiveTime
                }

                DebugLogger.logDebug("AppticsCrashTracker - CrashStats: ${crashStats.statJson}")

                // The DAO row id is narrowed from Long to Int. A null from safeDbCall returns null
                // here, skipping the disabled-tracker logs and the isLastCrashTracked write below.
                return appticsDB.safeDbCall { it.crashDao().insertCrash(crashStats).toInt() }?.let { rowId ->
                    DebugLogger.logDebug("AppticsCrashTracker - The crash stats have been inserted into the database. Row ID: $rowId")
                    crashStats.apply {
                        this.rowId = rowId
                    }
                }
            }
        }

        DebugLogger.logDebug("AppticsCrashTracker - The Crash Tracker has been disabled or app version was archived.")
        DebugLogger.logDebug("AppticsCrashTracker - Apptics Crash Tracker: ${appticsDeviceTrackingState.isEnabled()}, Version Archived: ${AppticsModule.isVersionArchived()}, Error Tracking Status: ${AppticsModule.isErrorTrackingEnabled()}")
        // Reached only when one of the gates above fails.
        preferences.edit().putBoolean("isLastCrashTracked", false).apply()
        return null
    }

    /**
     * From the earlier form of this class: stores the non-fatal at once under crashSyncMutex and
     * rotates the stored ones. Named storeNonFatal because addNonFatal(statJson) above is the
     * interface's launch-and-return form.
     */
    suspend fun storeNonFatal(statJson: JSONObject) {
        // Checked before the lock, so a disabled customer never waits on a crash sync.
        if (!appticsUserManager.fetchUserInfo()) {
            DebugLogger.logDebug("Nonfatal tracking for the current customer ID is turned off in the Apptics Console.")
            return
        }

        crashSyncMutex.withLock {
            var deviceInfoId = appticsDeviceManager.getState()
            if (deviceInfoId == -1) {
                // withLock is inline, so this return leaves storeNonFatal entirely, and the lock
                // is still released. Unlike addCrash, there is no device sync retry here.
                val deviceInfo = appticsDeviceManager.collectDeviceData() ?: return run {
                    DebugLogger.logDebug("AppticsCrashTracker - Device Info is null.")
                }
                deviceInfoId = deviceInfo.rowId
            }
            // Used as is, even when -1; the clearUserData fallback from addCrash is not applied.
            val appticsUserConfig = appticsUserManager.getUpdateCounter().get()

            val trackingState = appticsDeviceTrackingState.getStatus()
            // Tracking states 4 and 6 are stored without a user.
            val userId = if (trackingState == 4 || trackingState == 6) {
                -1
            } else {
                appticsUserConfig
            }

            // createdAt is the manager's construction time, shared by every non-fatal this
            // instance stores.
            val nonFatalStats = NonFatalStats(createdAt, deviceInfoId, userId).apply {
                this.statJson = statJson.toString()
                this.lastActiveTime = AppticsModule.lastActiveTime
            }

            DebugLogger.logDebug("AppticsCrashTracker - Non Fatal Stats: ${nonFatalStats.statJson}")

            appticsDB.safeDbCall {
                it.nonFatalDao().insertNonFatal(nonFatalStats)
                DebugLogger.logDebug("AppticsCrashTracker - The non fatal stats have been inserted into the database.")
            }
            DebugLogger.logDebug("AppticsCrashTracker - Rotate non fatals.")
            // Rotation runs after the insert and still inside the lock, so another store through
            // this instance cannot run between the two.
            withContext(Dispatchers.IO) { rotateNonFatals() }
        }
    }

    companion object {
        /**
         * Wraps the device meta and the exception array under "meta" and "exceptiondetails". It
         * returns whatever buildGzipJwt on the context makes of that JSON string.
         */
        fun buildRequestBody(
            impl: ExceptionManagerImpl,
            exceptionDetailArray: JSONArray,
            meta: AppticsDeviceInfo
        ): String {
            return impl.context.buildGzipJwt(
                JSONObject().apply {
                    put("meta", meta.getMetaJson())
                    put("exceptiondetails", exceptionDetailArray)
                }.toString()
            )
        }

        // Converts stored stats into the upload format; entries that already carry "errortype" pass unchanged.
        fun processExceptionArray(statsArray: JSONArray): JSONArray {
            // Entries are changed in place: getJSONObject returns the object held by statsArray,
            // so the input array ends up holding the converted entries too.
            val processedStatsArray = JSONArray()
            for (i in 0 until statsArray.length()) {
                if (statsArray.optJSONObject(i).has("errortype")) {
                    processedStatsArray.put(statsArray.optJSONObject(i))
                    continue
                }
                val processJSONObject = statsArray.getJSONObject(i)
                // React Native entries skip the crash, nonfatal, bandwidth and battery handling of
                // the native branch. They still get happenedcount and the happendat rename below.
                if (processJSONObject.has("reactnativemessage")) {
                    renameKey("reactnativemessage", "message", processJSONObject)
                    processJSONObject.put("errortype", "reactnative")
                    processJSONObject.remove("numberofoccurance")
                } else {
                    // Native entries must carry happendat, because get throws JSONException when
                    // it is absent. Its value is copied to listofhappenedtime before the rename at
                    // the end.
                    renameKey("crash", "message", processJSONObject)
                    renameKey("nonfatal", "message", processJSONObject)
                    processJSONObject.remove("networkbandwidth")
                    processJSONObject.put("listofhappenedtime", processJSONObject.get("happendat"))
                    processJSONObject.put("errortype", "native")
                    renameKey("batteryin", "batterystatus", processJSONObject)
                }
                // Example: {crash: t, happendat: 9, batteryin: 50} becomes {message: t,
                // listofhappenedtime: 9, errortype: native, batterystatus: 50, happenedcount: 1,
                // happenedat: 9}.
                processJSONObject.put("happenedcount", 1)
                renameKey("happendat", "happenedat", processJSONObject)
                processedStatsArray.put(processJSONObject)
            }
            return processedStatsArray
        }

        fun renameKey(oldName: String, newName: String, jsonObject: JSONObject) {
            // opt yields null for a missing key, so an absent name is a no-op. Otherwise the value
            // moves under the new name, overwriting any existing newName.
            jsonObject.opt(oldName)?.let {
                jsonObject.remove(oldName)
                jsonObject.put(newName, it)
            }
        }
    }

    /**
     * type holds the lowercase label for each kind. The two sync methods pass CRASH and NONFATAL
     * on to sendExceptions.
     */
    enum class ExceptionType(val type: String) {
        CRASH("fatal"),
        NONFATAL("nonfatal"),
        ANR("anr")
    }
}
