/*
 * Records an ANR report and tries to send it. recordANR runs on an IO coroutine and checks the
 * tracking, version-archive and error-tracking switches. It then resolves the device and user row
 * ids, stores the report as an ANRStats row, and sends it as a gzip JWT exception request through
 * the auth protocol. A successful send deletes the stored row, while a failed one schedules a
 * stats sync and raises the row's sync-failed counter. One mutex serializes each whole
 * insert-and-send pass, and syncANR prunes over-retried or old rows before walking each ANR group
 * row by row.
 */
package com.zoho.apptics.core.exceptions

import android.content.Context
import com.zoho.apptics.DebugLogger.logDebug
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.buildGzipJwt
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingStateImpl
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.user.AppticsUserManager
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class ANRManagerImpl(
    private val context: Context,
    private val appticsDB: AppticsDBWrapper,
    private val appticsAuthProtocol: AppticsAuthProtocol,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsUserManager: AppticsUserManager,
    private val appticsDeviceTrackingState: AppticsDeviceTrackingStateImpl
) : ANRManager {

    /**
     * Held across the insert, the network call and the delete or counter update, so a second
     * recordANR call waits until the first row is fully resolved.
     */
    private val mutex = Mutex()
    /**
     * Passed to deleteExceededRetries in syncANR as the retry limit.
     */
    private val maxRetries = 3

    /**
     * Returns at once, and the work happens on a new coroutine, so callers get no result or error,
     * and the timestamp is stored as given.
     */
    override fun recordANR(anrStatsJSONObject: JSONObject, timestamp: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                val insertedAnrStats = withContext(Dispatchers.IO) {
                    // All three switches must allow tracking; otherwise nothing is stored or sent
                    // and the block yields null.
                    if (
                        appticsDeviceTrackingState.isTrackingEnabled() &&
                        !AppticsModule.isVersionArchived() &&
                        AppticsModule.isErrorTrackingEnabled()
                    ) {
                        // -1 means no device row is known yet, so collectDeviceData is asked for
                        // one; if it returns null, the ANR is dropped, since the stored row needs
                        // a device row id.
                        var deviceRowId = appticsDeviceManager.getState()
                        if (deviceRowId == -1) {
                            deviceRowId = appticsDeviceManager.collectDeviceData()?.rowId
                                ?: return@withContext null
                        }

                        // The update counter's value is used as the user row id; -1 falls back to
                        // clearUserData's row, and the id stays -1 when that returns null.
                        var userRowId = appticsUserManager.getUpdateCounter().get()
                        if (userRowId == -1) {
                            userRowId = appticsUserManager.clearUserData()?.rowId ?: -1
                        }

                        // Tracking statuses 4 and 6 store the ANR without a user row id.
                        userRowId = when (appticsDeviceTrackingState.getTrackingState()) {
                            4, 6 -> -1
                            else -> userRowId
                        }

                        // The raw JSON is kept on the row because the send below reads it back
                        // from this object instead of from the caller's JSONObject.
                        val anr = ANRStats(timestamp, deviceRowId, userRowId).apply {
                            anrJson = anrStatsJSONObject.toString()
                            sessionStartTime = AppticsModule.lastActiveTime
                        }

                        // A null from safeDbCall means the insert failed; the ANR is then not
                        // sent, because the delete or counter update below needs the row id.
                        val anrStatsRowId = appticsDB.safeDbCall {
                            it.anrDao().insert(anr).toInt()
                        } ?: return@withContext null
                        logDebug("AppticsCrashTracker - The ANR stats have been inserted into the database. Row ID: $anrStatsRowId")
                        // Set after the insert so that the success and failure branches below
                        // target exactly this row.
                        anr.rowId = anrStatsRowId

                        return@withContext anr
                    } else {
                        logDebug("AppticsCrashTracker - The ANR Tracker has been disabled or app version was archived.")
                        logDebug("AppticsCrashTracker - Apptics Crash Tracker: ${appticsDeviceTrackingState.isTrackingEnabled()}, Version Archived: ${AppticsModule.isVersionArchived()}, Error Tracking Status: ${AppticsModule.isErrorTrackingEnabled()}")
                        return@withContext null
                    }
                }

                // Runs only when a row was inserted; a null from the block above ends the
                // coroutine here.
                insertedAnrStats?.also {
                    // Wrapped in a one-element array because exceptiondetails is sent as a list
                    // even for a single ANR.
                    val anrJSONArray = JSONArray().put(JSONObject(it.anrJson))

                    val authResponse = withContext(Dispatchers.IO) {
                        // The auth protocol resolves a token and the device and user info for
                        // these row ids, then runs this lambda with them, and the sendRequest
                        // result becomes authResponse. A null userInfo makes the request carry the
                        // anonymous id instead of the device id, so exactly one of the two is set.
                        appticsAuthProtocol.sendAuthRequestWithContinuation(it.deviceRowId, it.userRowId) {
                                networkService, token, deviceInfo, userInfo ->

                            // Named after createExceptionRequest's parameters (the call named those of another
                            // request form: bundle identifier, guid, user name, zuid).
                            val appticsHttpRequest = AppticsHttpService.createExceptionRequest(
                                isAnrRequest = true,
                                exceptionType = "anr",
                                authToken = "Bearer $token",
                                mapid = deviceInfo.mapId,
                                apid = deviceInfo.apId,
                                identifier = context.packageName,
                                deviceServerId = if (userInfo != null) deviceInfo.deviceId else null,
                                anonDeviceServerId = if (userInfo == null) deviceInfo.anonymousId else null,
                                groupServerId = if (userInfo?.customerGroupId.isNullOrBlank()) null else userInfo?.customerGroupId,
                                userServerId = userInfo?.userId,
                                requestBody = context.buildGzipJwt(
                                    JSONObject().apply {
                                        // Both keys go into one JSON object that buildGzipJwt
                                        // turns into the request body, so meta and the ANR list
                                        // travel in a single token.
                                        put("meta", deviceInfo.getMetaJson())
                                        put("exceptiondetails", anrJSONArray)
                                    }.toString()
                                ),
                                portalId = getAppticsSecret(),
                                projectID = getAppticsAccountId(),
                                frameworkId = deviceInfo.frameworkId,
                                appVersionId = deviceInfo.appVersionId
                            )
                            return@sendAuthRequestWithContinuation networkService.sendRequest(
                                appticsHttpRequest,
                                false
                            )
                        }
                    }

                    // The row stays in the table after a failure, and the scheduled sync is what
                    // gives it another attempt.
                    if (!authResponse.success) {
                        AppticsModule.scheduleStatsSync()
                        logDebug("AppticsCrashTracker - ANR API has failed. Initialized scheduler.")
                    }

                    // A one-element list, since the DAO's delete and counter calls take lists of
                    // ids.
                    val rowIds = arrayListOf(it.rowId)
                    if (authResponse.success) {
                        // The row is removed only after a confirmed success, so an interrupted
                        // send leaves it stored.
                        appticsDB.safeDbCall { db ->
                            db.anrDao().deleteByIds(rowIds)
                            logDebug("AppticsCrashTracker - Sent ANRs have been cleared.")
                        }
                    } else {
                        appticsDB.safeDbCall {
                            // Each failure raises the counter that deleteExceededRetries in
                            // syncANR compares against maxRetries.
                            it.anrDao().incrementSyncFailedCounter(rowIds)
                            logDebug("AppticsCrashTracker - Sync failed counter called. Crash process rows: $rowIds")
                        }
                    }
                }
            }
        }
    }

    /**
     * Cleans out over-retried and old rows first, then for each group calls getNextAnr starting
     * from row id 0, each step passing the previous row's id, until it returns null. For example,
     * if it yields row 3 and then row 7, the next calls pass 3 and then 7. A failed cleanup or
     * group query ends the whole pass, and a failed step ends that group's walk.
     */
    private suspend fun syncANR(calender: Calendar) {
        // The cutoff is calender's time in milliseconds, and rows older than it are deleted
        // whatever their retry count.
        appticsDB.safeDbCall { database ->
            database.anrDao().apply {
                deleteExceededRetries(maxRetries)
                deleteOlderThan(calender.timeInMillis)
            }
        } ?: return

        val anrGroups = appticsDB.safeDbCall {
            it.anrDao().getAnrGroups()
        } ?: return

        anrGroups.forEach { group ->
            var nextANR =
                appticsDB.safeDbCall { it.anrDao().getNextAnr(group.groupId, group.groupIndex, 0) }
            while (nextANR != null) {
                nextANR =
                    appticsDB.safeDbCall {
                        // nextANR is a captured var, so it is read into a val here before its
                        // rowId is used.
                        val current = nextANR ?: return@safeDbCall null
                        it.anrDao().getNextAnr(group.groupId, group.groupIndex, current.rowId)
                    }
            }
        }
    }
}
