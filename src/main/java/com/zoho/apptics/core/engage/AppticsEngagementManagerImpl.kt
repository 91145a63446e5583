/*
 * Buffers engagement records in memory, stores them as grouped JSON rows in a database table, and
 * uploads stored rows to a server one row per request. processEngagement adds to the buffer in a
 * launched coroutine and stores it once the summed sizes reach 10000. processInMemEngagements
 * stores the buffer whenever it is called. flush applies time limits read from preferences, stores
 * the buffer and then calls syncEngagements(true). syncEngagements prunes rows and sends them
 * newest first through sendEngagements, which deletes or marks each row by the outcome. The buffer
 * and its counter are shared state guarded by inMemMutex, while the last sync time and the
 * throttling flag live in preferences and link syncEngagements to flush.
 */
package com.zoho.apptics.core.engage

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.buildGzipJwt
import com.zoho.apptics.core.dataProcessorLazy
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.isNetworkConnected
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingStateImpl
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserManager
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Engagement manager wired with the database, the auth/network layer, device and user state, the
 * tracking state and a preferences file used for sync bookkeeping.
 */
internal class AppticsEngagementManagerImpl(
    private val context: Context,
    private val appticsDb: AppticsDBWrapper,
    private val appticsAuthProtocol: AppticsAuthProtocol,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsUserManager: AppticsUserManager,
    private val appticsDeviceTrackingState: AppticsDeviceTrackingStateImpl,
    private val preferences: SharedPreferences
) : EngagementManager {
    /**
     * Every database call and send here runs on the IO dispatcher, including the coroutine
     * launched for each engagement in processEngagement.
     */
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Threshold on the summed engagement.size() values, not on the number of list entries.
     */
    private val maxInMemSize = 10000
    /**
     * A plain ArrayList with no locking of its own; every shown access runs under inMemMutex,
     * including the clear in insertInDb, whose callers hold that lock.
     */
    private val inMemEngagements = arrayListOf<AppticsEngagement>()
    /**
     * Running total of sizes; it is reset to 0 wherever the list is cleared, so the two stay in
     * step.
     */
    private val inMemEngagementCount = AtomicInteger(0)
    /**
     * Passed to deleteFailedAtLeast at the start of every sync pass.
     */
    private val deleteBatchLimit = 3
    /**
     * Upper bound on rows sent in one non-forced sync pass.
     */
    private val maxSendAttempts = 3
    /**
     * A key must start with a letter followed by at most 49 letters, digits or underscores, so 50
     * characters at most; "score_1" passes, while "1score" and "my-key" fail.
     */
    private val keyPattern = "^[a-zA-Z][a-zA-Z0-9_]{0,49}$"
    /**
     * Codes 101 to 104 are what attachDeviceInfo reports in the "code" array of its failure
     * result.
     */
    private val sizeErrorCode = 101
    private val countErrorCode = 102
    private val keyLengthErrorCode = 103
    private val valueLengthErrorCode = 104
    private val inMemMutex = Mutex()
    /**
     * Only taken with tryLock, so a sync that starts while another is running returns at once
     * instead of waiting.
     */
    private val syncMutex = Mutex()

    /**
     * Uploads one stored row and then updates that row: it is deleted on success and its failure
     * counter is incremented otherwise. Without a network it returns a failure immediately and
     * leaves the row untouched. A thrown exception or a null result from the auth call becomes a
     * failure response through runCatching and the elvis fallback. Examples include a parse error
     * or the non-null assertion on the device meta.
     */
    private suspend fun sendEngagements(
        rowId: Int,
        deviceRowId: Int,
        userRowId: Int,
        data: String
    ): AppticsResponse {
        val response = if (isNetworkConnected(context).not()) {
            return AppticsResponse.createFailureResponse()
        } else {
            runCatching {
                val reqBody = JSONObject(data)
                // If the first rateus entry has a "popupsource" key, the whole rateus array is
                // removed from the body before sending; an empty array is kept.
                if (reqBody.has("rateus")) {
                    val label = reqBody.getJSONArray("rateus")
                    val hasPopup =
                        label.length()
                            ?.let { if (it > 0) label.getJSONObject(0).has("popupsource") else false }
                            ?: false
                    if (hasPopup) reqBody.remove("rateus")
                }
                appticsAuthProtocol.sendAuthRequest(
                    deviceRowId, userRowId
                ) { network, token, deviceInfo, userInfo ->
                    reqBody.put("meta", deviceInfo.toJsonObject()!!)
                    // Built from the final body string, so any change made to reqBody after this
                    // line would not reach the request.
                    val reqBodyBuilder = buildGzipJwt(context, reqBody.toString())
                    // Payloads whose first event carries a numeric "event" id go to the v1_1 endpoint.
                    val isGcm =
                        reqBody.has("events") && reqBody.getJSONArray("events").let { events ->
                            events.length() != 0 &&
                                runCatching { events.getJSONObject(0).getLong("event") }.isSuccess
                        }
                    // Whether userInfo is null decides which device parameter is sent: deviceid
                    // when user info exists, anondeviceid when it does not.
                    val deviceId =
                        userInfo?.let {
                            deviceInfo.deviceId
                        }
                    // A null or blank customer group id adds no query parameter.
                    val customerId = userInfo?.let { if (!it.customerGroupId.isNullOrBlank()) it.customerGroupId else null }
                    val anonId = if (userInfo == null) deviceInfo.anonDeviceId else null
                    val zuid = userInfo?.userId
                    val authorization = "Bearer $token"
                    val queryParams = hashMapOf<String, String>()
                    deviceId?.let { queryParams["deviceid"] = it }
                    anonId?.let { queryParams["anondeviceid"] = it }
                    customerId?.let { queryParams["customergroupid"] = it }
                    zuid?.let { queryParams["userid"] = it }
                    val requestHeaders = hashMapOf(
                        "Authorization" to authorization,
                        "mapid" to deviceInfo.mapId,
                        "apid" to deviceInfo.apid,
                        "Content-Encoding" to "application/gzip"
                    )
                    // Numeric-id payloads use the fixed v1_1 path without the app-version and
                    // framework parameters. All others use a path built from the secret and
                    // account id, and that path switches to debug while the app is in the
                    // foreground.
                    val url: String
                    if (isGcm) {
                        url = "/sdk/api/apptics/v1_1/engagement/add"
                    } else {
                        val portalId = getAppticsSecret()
                        val projectId = getAppticsAccountId()
                        url = if (AppticsModule.isAppInForeground) {
                            "/sdk/v1/$portalId/$projectId/debug/engagement/add"
                        } else {
                            "/sdk/v1/$portalId/$projectId/engagement/add"
                        }
                        queryParams["appversionid"] = deviceInfo.appVersionId
                        queryParams["frameworkid"] = deviceInfo.frameworkId
                    }
                    val request = AppticsRequest.Builder(url).apply {
                        this.headers = requestHeaders
                        this.queryParams = queryParams
                        setBody(reqBodyBuilder)
                    }.build()
                    val response = network.sendRequest(request, false)
                    response
                }
            }.getOrNull() ?: AppticsResponse.createFailureResponse()
        }
        // Reached only on the connected path, because the offline branch has already returned.
        safeDbCall(appticsDb) {
            if (response.success) {
                engagementDao().deleteByRowId(rowId)
            } else {
                engagementDao().incrementSyncFailedCounter(rowId)
            }
        }
        return response
    }

    /**
     * Groups the buffered engagements by type into one object, adding a key only for a non-empty
     * group and skipping entries whose toJson gives null. For example, two EVENTs and one SESSION
     * give {"sessions":[1 item],"events":[2 items]}. The result is null when nothing remains, so
     * the caller inserts no row. Both callers hold inMemMutex while this iterates the shared list.
     */
    private fun buildPayload(): JSONObject? {
        val sessionList = JSONArray()
        val eventList = JSONArray()
        val apiList = JSONArray()
        val screenList = JSONArray()
        val appUpdateList = JSONArray()
        val rateUsList = JSONArray()
        val crossPromoList = JSONArray()
        val configList = JSONArray()
        inMemEngagements.forEach { e ->
            val jsonObj = e.toJson() ?: return@forEach
            when (e.type) {
                AppticsEngagementType.SESSION -> sessionList.put(jsonObj)
                AppticsEngagementType.EVENT -> eventList.put(jsonObj)
                AppticsEngagementType.API -> apiList.put(jsonObj)
                AppticsEngagementType.SCREEN -> screenList.put(jsonObj)
                AppticsEngagementType.APP_UPDATE -> appUpdateList.put(jsonObj)
                AppticsEngagementType.RATE_US -> rateUsList.put(jsonObj)
                AppticsEngagementType.CROSS_PROMOTION -> crossPromoList.put(jsonObj)
                AppticsEngagementType.REMOTE_CONFIG_METRIC -> configList.put(jsonObj)
            }
        }
        val payload = JSONObject()
        if (sessionList.length() > 0) payload.put("sessions", sessionList)
        if (eventList.length() > 0) payload.put("events", eventList)
        if (screenList.length() > 0) payload.put("screens", screenList)
        if (apiList.length() > 0) payload.put("apis", apiList)
        // App updates are nested one level deeper than the other groups, as
        // {"appupdates":{"popup":[...]}}.
        if (appUpdateList.length() > 0) {
            payload.put(
                "appupdates",
                JSONObject().put("popup", appUpdateList)
            )
        }
        if (rateUsList.length() > 0) payload.put("rateus", rateUsList)
        if (crossPromoList.length() > 0) payload.put("crosspromo", crossPromoList)
        if (configList.length() > 0) payload.put("remoteconfig", configList)
        return if (payload.length() > 0) payload else null
    }

    /**
     * Stores one payload as a row tied to the current device and user rows. It returns without
     * storing when fetchUserInfo gives false. When tracking is disabled it empties the buffer
     * instead.
     */
    private suspend fun insertInDb(jsonObject: JSONObject) {
        val isEnabled = appticsUserManager.fetchUserInfo()
        if (isEnabled.not()) {
            DebugLogger.logDebug("Engagement tracking for the current customer ID is turned off in the Apptics Console.")
            return
        }
        val trackingType = appticsDeviceTrackingState.getTrackingType()
        val isTrackingEnabled = appticsDeviceTrackingState.isTrackingEnabled()
        if (isTrackingEnabled.not()) {
            inMemEngagements.clear()
            inMemEngagementCount.set(0)
            return
        }
        withContext(workerDispatcher) {
            var deviceRowId = appticsDeviceManager.getState()
            // -1 means there is no device row yet; collectDeviceData supplies one, and a null
            // result stores nothing.
            if (deviceRowId == -1) {
                val updatedDeviceState = appticsDeviceManager.collectDeviceData() ?: return@withContext
                deviceRowId = updatedDeviceState.rowId
            }
            var userRowId = appticsUserManager.getUpdateCounter().get()
            // A -1 user row is replaced by the row id from clearUserData; a null result keeps -1,
            // and the row is still stored with that value.
            if (userRowId == -1) {
                val updatedUserState = appticsUserManager.clearUserData()
                userRowId = updatedUserState?.rowId ?: -1
            }
            // Tracking types 4 and 5 are stored without a user row.
            if (trackingType == 5 || trackingType == 4) userRowId = -1
            val eventValue = jsonObject.toString()
            val engagementRow =
                EngagementStats(deviceRowId, userRowId).apply {
                    payload = eventValue
                    // The module's last active time is read when the row is inserted, not when
                    // each engagement was recorded.
                    lastActiveTime = AppticsModule.lastActiveTime
                }
            DebugLogger.logDebug("Engagement Stats:$eventValue")
            safeDbCall(appticsDb) {
                engagementDao().insert(engagementRow)
            }
            DebugLogger.logDebug("Engagement Stats insert into Database")
        }
    }

    /** Drops the engagements held in memory, as after a crash; stored rows stay. */
    override suspend fun clearEngagements() {
        inMemMutex.withLock {
            inMemEngagements.clear()
            inMemEngagementCount.set(0)
        }
    }

    /**
     * Validates a custom property object. Failures return
     * {"isvalid":false,"message":{"code":[...]}}, and success returns
     * {"data":...,"datatype":...,"isvalid":true}. The size and count checks each return a single
     * code at once, before any key is examined.
     */
    @Throws(JSONException::class)
    override fun attachDeviceInfo(customProperties: JSONObject): JSONObject {
        // Compares the serialized length of the whole object, keys included; 26 short properties
        // pass here and then fail the next check with 102.
        if (customProperties.toString().length > 7666) {
            return JSONObject().apply {
                put("isvalid", false)
                put(
                    "message",
                    JSONObject().apply {
                        put("code", JSONArray().apply { put(sizeErrorCode) })
                    }
                )
            }
        }
        if (customProperties.length() > 25) {
            return JSONObject().apply {
                put("isvalid", false)
                put(
                    "message",
                    JSONObject().apply {
                        put("code", JSONArray().apply { put(countErrorCode) })
                    }
                )
            }
        }
        val propertiesObj = JSONObject()
        val propertiesType = JSONObject()
        val messageCodeList = arrayListOf<Int>()
        val invalidKeys = arrayListOf<String>()
        val invalidValueKeys = arrayListOf<String>()
        // A key that fails the pattern records 103, and also 104 when its string or other value
        // exceeds 250 characters; the key is then skipped. With a valid key, a string over 250
        // characters records 104, while numbers and booleans always pass. Any other value, such as
        // a nested object or array, is stored as its string form typed "String".
        customProperties.keys().forEach { key ->
            var keyName = key
            var value = customProperties[key]
            val isKeyValid = keyName.matches(Regex(keyPattern))
            var propertyType = EventPropertyTypes.NUMBER
            val pType = when (value) {
                is Number -> EventPropertyTypes.NUMBER
                is Boolean -> EventPropertyTypes.BOOLEAN
                is String -> EventPropertyTypes.STRING
                else -> EventPropertyTypes.OTHER
            }
            propertyType = pType
            if (isKeyValid.not()) {
                // Reported names are cut to their first 50 characters.
                invalidKeys.add(if (keyName.length > 50) keyName.take(50) else keyName)
                when (propertyType) {
                    EventPropertyTypes.STRING, EventPropertyTypes.OTHER -> {
                        if (value.toString().length > 250) {
                            invalidValueKeys.add(if (keyName.length > 50) keyName.take(50) else keyName)
                            messageCodeList.add(valueLengthErrorCode)
                        }
                    }
                    else -> {}
                }
                messageCodeList.add(keyLengthErrorCode)
                return@forEach
            }
            when (propertyType) {
                EventPropertyTypes.STRING -> {
                    if (value.toString().length > 250) {
                        messageCodeList.add(valueLengthErrorCode)
                        invalidValueKeys.add(keyName)
                    } else {
                        propertiesObj.put(keyName, value)
                        propertiesType.put(keyName, propertyType.label)
                    }
                }

                EventPropertyTypes.NUMBER, EventPropertyTypes.BOOLEAN -> {
                    propertiesObj.put(keyName, value)
                    propertiesType.put(keyName, propertyType.label)
                }

                EventPropertyTypes.OTHER -> {
                    if (value.toString().length > 250) {
                        invalidValueKeys.add(keyName)
                        messageCodeList.add(valueLengthErrorCode)
                    } else {
                        propertiesObj.put(keyName, value.toString())
                        propertiesType.put(keyName, "String")
                    }
                }
            }
        }
        // Any recorded error discards all valid properties. toSet keeps first-seen order and drops
        // repeats, so codes 104, 104, 103 are reported as [104,103].
        if (messageCodeList.size != 0) {
            return JSONObject().apply {
                put("isvalid", false)
                put(
                    "message",
                    JSONObject().apply {
                        val codes = JSONArray().apply {
                            messageCodeList.toSet().forEach {
                                put(it)
                            }
                        }
                        put("code", codes)
                        if (invalidKeys.size != 0) {
                            val keys = JSONArray()
                            invalidKeys.forEach { keys.put(it) }
                            put("keys", keys)
                        }
                        if (invalidValueKeys.size != 0) {
                            val values = JSONArray()
                            invalidValueKeys.forEach { values.put(it) }
                            put("valuekeys", values)
                        }
                    }
                )
            }
        }
        return JSONObject().apply {
            put("data", propertiesObj)
            put("datatype", propertiesType)
            put("isvalid", true)
        }
    }

    /**
     * A null count from safeDbCall is treated the same as an empty table.
     */
    override suspend fun isEngagementDataAvailable(): Boolean {
        val count = safeDbCall(appticsDb) { engagementDao().count() }
        return count != null && count > 0
    }

    /**
     * Returns at once; the add runs in a newly launched IO coroutine, so the engagement may not
     * yet be in the buffer when this returns.
     */
    override fun processEngagement(engagement: AppticsEngagement) {
        val isTrackingEnabled = appticsDeviceTrackingState.isTrackingEnabled()
        if (isTrackingEnabled.not()) {
            DebugLogger.logDebug("Usage tracking has been disabled, engagement will not be tracked.")
            return
        }
        CoroutineScope(workerDispatcher).launch {
            inMemMutex.withLock {
                inMemEngagements.add(engagement)
                val currentCount = inMemEngagementCount.addAndGet(engagement.size())
                // With the count at 9990, an engagement of size 15 makes it 10005, which reaches
                // the limit, so the buffer is stored including that engagement.
                if (currentCount >= maxInMemSize) {
                    val isVersionArchived = AppticsModule.isVersionArchived()
                    val isEngagementEnabled =
                        AppticsCoreGraph.corePreference.getBoolean(
                            "engagement_tracking_status", true
                        )
                    // When the version is archived or tracking is switched off, the buffer is
                    // cleared without being stored, since processInMemEngagements would not store
                    // it either.
                    if (isVersionArchived.not() && isEngagementEnabled) {
                        val payload = buildPayload()
                        if (payload != null) insertInDb(payload)
                    } else {
                        DebugLogger.logDebug("Engagement not added due to archived version or disabled status.")
                    }
                    // The clear runs in both branches, so reaching the threshold always empties
                    // the buffer and resets the count.
                    inMemEngagements.clear()
                    inMemEngagementCount.set(0)
                }
            }
        }
    }

    /**
     * Stores the whole buffer as one row whatever its size. If tracking is off, the version is
     * archived or the preference is false, it returns early and the buffer is kept.
     */
    override suspend fun processInMemEngagements() {
        val isTrackingEnabled = appticsDeviceTrackingState.isTrackingEnabled()
        if (isTrackingEnabled.not()) return
        val isVersionArchived = AppticsModule.isVersionArchived()
        val isEngagementEnabled =
            AppticsCoreGraph.corePreference.getBoolean(
                "engagement_tracking_status", true
            )
        if (isVersionArchived || isEngagementEnabled.not()) return
        inMemMutex.withLock {
            val payload = buildPayload()
            if (payload != null) insertInDb(payload)
            inMemEngagements.clear()
            inMemEngagementCount.set(0)
        }
    }

    /**
     * Sends stored rows newest first: getLatest is read first, then getPreviousStats for the row
     * just sent. Each call sends up to 3 rows, or only 1 when force is true. It does nothing when
     * the preference is false or another sync holds the lock.
     */
    override suspend fun syncEngagements(force: Boolean) {
        withContext(workerDispatcher) {
            val isEnabled =
                AppticsCoreGraph.corePreference.getBoolean("engagement_tracking_status", true)
            if (isEnabled.not()) {
                DebugLogger.logDebug("Engagement not added due to disabled status.")
                return@withContext
            }
            if (syncMutex.tryLock().not()) {
                DebugLogger.logDebug("Sync Engagement mutex has been locked.")
                return@withContext
            }
            try {
                // Cutoff seven days before now, passed to deleteOldSessions.
                val weekAgoTimestamp = Calendar.getInstance()
                weekAgoTimestamp.add(Calendar.DAY_OF_MONTH, -7)
                safeDbCall(appticsDb) {
                    engagementDao().apply {
                        deleteOldSessions(weekAgoTimestamp.timeInMillis)
                        deleteFailedAtLeast(deleteBatchLimit)
                    }
                }
                var stats = safeDbCall(appticsDb) { engagementDao().getLatest() }
                var syncCount = 0
                while (syncCount < maxSendAttempts && stats != null) {
                    DebugLogger.logDebug("Engagement Stats:${stats!!.payload}")
                    val response =
                        sendEngagements(stats!!.rowId, stats!!.deviceRowId, stats!!.userRowId, stats!!.payload)
                    // Records the sync time for every outcome except an unknown host; flush reads
                    // this time for its 15-second and 60-second windows.
                    if (response.statusCode != AppticsResponse.StatusCodes.UNKNOWN_HOST) {
                        val notify = dataProcessorLazy
                        preferences.edit().putLong("lastEngagementSyncedTime", System.currentTimeMillis()).apply()
                    }
                    // Throttling sets the blocked flag and ends the pass; any other outcome,
                    // failures included, clears the flag.
                    if (response.statusCode == AppticsResponse.StatusCodes.URL_THROTTLING_ERROR) {
                        preferences.edit().putBoolean("isEngagementSyncBlocked", true).apply()
                        return@withContext
                    }
                    preferences.edit().putBoolean("isEngagementSyncBlocked", false).apply()
                    ++syncCount
                    if (force) {
                        break
                    }
                    // The next row is found relative to the row just sent, so a failed row is not
                    // retried in the same pass.
                    stats = safeDbCall(appticsDb) {
                        engagementDao().getPreviousStats(stats?.rowId ?: 0)
                    }
                }
            } finally {
                // Released in finally, so an exception inside the loop does not block every later
                // sync.
                syncMutex.unlock()
            }
        }
    }

    /**
     * Elapsed time is the absolute gap between now and the last sync, so a stored time in the
     * future also counts. A stored 0 gives a gap as large as the current epoch time, so the
     * windows pass.
     */
    override suspend fun flush() {
        DebugLogger.logDebug("Flush Engagement Data")
        val lastSyncedTime = preferences.getLong("lastEngagementSyncedTime", 0)
        val elapsedTime = abs(lastSyncedTime - System.currentTimeMillis())
        // A sync 10 seconds ago gives 10000 and returns here; a gap of 0, the same millisecond,
        // does not.
        if (1 <= elapsedTime && elapsedTime < 15001) {
            DebugLogger.logDebug("Engagement data cannot be flushed within 15seconds interval.")
            return
        }
        val isSyncBlocked = preferences.getBoolean("isEngagementSyncBlocked", false)
        // While throttled, a flush waits 60 seconds after the last sync: at 30 seconds it returns,
        // and at 61 seconds it goes on.
        if (isSyncBlocked && elapsedTime < 60000) {
            DebugLogger.logDebug("Engagement data cannot be flushed at this moment, Throttling Error.")
            return
        }
        // The buffer is stored even when offline, so its engagements can be sent by a later sync.
        processInMemEngagements()
        if (isNetworkConnected(context).not()) return
        // force=true, so each flush sends at most one row.
        syncEngagements(true)
    }
}
