/*
 * Registers the device's push notification id with the server and uploads stored push notification
 * stats in batches. checkAndRegister saves an NFStatus as JSON under "nf_status", marked dirty
 * before the request and rewritten clean only after success, so a skipped or failed attempt runs
 * again on the next clearNotificationId or onStateChange. Whether the registration is WITH_ID or
 * ANON follows the device tracking status. syncStats, reached through loadNotificationId, prunes
 * old and repeatedly failed rows, groups the remaining stats by device row and anonymity, and
 * hands at most three groups to sendStats. sendStats deletes the rows it sent on success and
 * raises their failure counter otherwise.
 */
package com.zoho.apptics.pns

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.buildGzipJwt
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingStateImpl
import com.zoho.apptics.core.device.AppticsTrackingStateChangeListener
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.isNetworkConnected
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Handles two callback paths: the notification id callbacks and the tracking-state listener. Both
 * paths end in coroutines on the IO dispatcher.
 */
internal class NotificationServiceManager(
    private val context: Context,
    private val preferences: SharedPreferences,

    private val dbWrapper: AppticsDBWrapper,
    private val deviceManager: AppticsDeviceManager,
    private val deviceTrackingState: AppticsDeviceTrackingStateImpl,
    private val authProtocol: AppticsAuthProtocol
) : ZANotificationIdReceiver, AppticsTrackingStateChangeListener {
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Not a page size here: syncStats passes it to deleteFailedAtLeast, so it is the failure count
     * at which stat rows are dropped.
     */
    private val pageSize = 3
    /**
     * Caps how many device groups one syncStats call uploads; groups beyond it stay in the
     * database for a later sync.
     */
    private val maxBatchCount = 3
    /**
     * Serialises checkAndRegister, so two launches cannot interleave their read-compare-write of
     * "nf_status".
     */
    private val checkMutex = Mutex()
    /**
     * Held for a whole stat sync; syncStats also reads its lock state to skip a sync that would
     * overlap one already running.
     */
    private val syncMutex = Mutex()

    init {
        // Gives the tracking-state object a reference to this manager while it is being
        // constructed.
        deviceTrackingState.notificationServiceManager = this
    }

    /**
     * Despite the name, nothing is removed: the id already saved in preferences is registered
     * again, in a new IO scope so the caller does not wait. If no valid status is saved, nothing
     * happens.
     */
    override fun clearNotificationId() {
        loadStatus()?.let {
            CoroutineScope(Dispatchers.IO).launch {
                checkAndRegister(it.nfId)
            }
        }
    }

    /**
     * Runs the stat sync on the worker dispatcher and suspends until it finishes or is skipped.
     */
    override suspend fun loadNotificationId() {
        withContext(workerDispatcher) {
            syncStats()
        }
    }

    /**
     * Returns null both when nothing is saved and when the JSON is malformed, including a type
     * name that NFType.valueOf rejects.
     */
    private fun loadStatus(): NFStatus? {
        val statusString = preferences.getString("nf_status", null) ?: return null

        return try {
            val jObject = JSONObject(statusString)
            val nfId = jObject.getString("nfId")
            val type = NFType.valueOf(jObject.getString("type"))
            val isDirty = jObject.getBoolean("isDirty")
            NFStatus(nfId, type, isDirty)
        }
        catch (e: Exception) {
            null
        }
    }


    /**
     * A tracking change can switch the registration type between WITH_ID and ANON, so the saved id
     * is registered again under the current status.
     */
    override fun onStateChange() {
        loadStatus()?.let {
            CoroutineScope(Dispatchers.IO).launch {
                checkAndRegister(it.nfId)
            }
        }
    }





    private suspend fun checkAndRegister(nfId: String) {
        withContext(workerDispatcher) {
            checkMutex.withLock {
                val oldStatus = loadStatus()

                // Tracking statuses 4, 5 and 6 register anonymously; every other value registers
                // with the device id.
                val destinationType = when (deviceTrackingState.getDeviceTrackingStatus()) {
                    4, 5, 6 -> NFType.ANON
                    else -> NFType.WITH_ID
                }

                // Skips only a clean status with the same id and type. For example, a saved status
                // of id "a", WITH_ID, not dirty, followed by a change to status 5, gives ANON, so
                // registration runs again.
                if (oldStatus != null && !oldStatus.isDirty && oldStatus.nfId == nfId && oldStatus.type == destinationType) {
                    return@withContext
                }

                val newStatus = NFStatus(nfId, destinationType, true)
                // Saving the dirty flag before any network work means that an early return below
                // leaves the status dirty, and the next call retries instead of skipping.
                preferences.edit().putString("nf_status", newStatus.toString()).apply()

                // With no device data or no connection, the method returns here and the status
                // stays dirty.
                val deviceInfo = deviceManager.collectDeviceData() ?: return@withContext

                if (!context.isNetworkConnected()) return@withContext

                val result = authProtocol.sendAuthRequest(
                    deviceInfo.rowId, -1
                ) { network, accessToken, deviceInfo, _ ->
                    val auth = "Bearer $accessToken"
                    // Only the id that matches the destination type is sent, so a WITH_ID
                    // registration sends deviceid and an ANON registration sends anondeviceid.
                    val deviceId = deviceInfo.deviceId.takeIf { destinationType==NFType.WITH_ID}
                    val anonDeviceId = deviceInfo.anonDeviceId.takeIf { destinationType==NFType.ANON}

                    val requestBuilder = AppticsRequest.Builder(
                        "/sdk/v1/${getAppticsSecret()}/${getAppticsAccountId()}/pushnotification/device"
                    )

                    val queryParams = HashMap<String, String>()
                    queryParams["status"] = "register"
                    deviceId?.let {
                        queryParams["deviceid"] = it
                    }
                    anonDeviceId?.let {
                        queryParams["anondeviceid"] = it
                    }
                    queryParams["frameworkid"] = deviceInfo.frameworkId
                    queryParams["appversionid"] = deviceInfo.appVersionId
                    requestBuilder.queryParams = queryParams

                    val headers = HashMap<String, String>()
                    headers["mapid"] = deviceInfo.mapId
                    headers["apid"] = deviceInfo.apId
                    headers["notificationid"] = nfId
                    headers["Authorization"] = auth
                    requestBuilder.headers = headers

                    val request = requestBuilder.build()
                    network.sendRequest(request, false)
                }

                // The clean status is written only on success; a failed response leaves the dirty
                // record in place for a retry.
                if (result.success) {
                    val updatedStatus = NFStatus(nfId, destinationType, false)
                    preferences.edit().putString("nf_status", updatedStatus.toString()).apply()
                }
            }
        }
    }



    /**
     * toString is the stored form that loadStatus parses, so the JSON keys here must match the
     * keys read there.
     */
    class NFStatus(val nfId: String, val type: NFType, val isDirty: Boolean)  {
        override fun toString(): String {
            val jsonObject = JSONObject()
            jsonObject.put("type", type.name)
            jsonObject.put("isDirty", isDirty)
            jsonObject.put("nfId", nfId)

            return jsonObject.toString()
        }

        /**
         * Value equality over all three fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NFStatus) return false
            if (nfId != other.nfId) return false
            if (type != other.type) return false
            if (isDirty != other.isDirty) return false
            return true
        }

        /**
         * Combines the same three fields as equals, so equal statuses hash alike.
         */
        override fun hashCode(): Int {
            var result = nfId.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + if (isDirty) 1 else 0
            return result
        }
    }

    enum class NFType {
        WITH_ID, ANON
    }


    private suspend fun syncStats() {

        // A second call during a running sync returns at once instead of waiting to run a
        // duplicate upload.
        if(syncMutex.isLocked) {
            DebugLogger.logDebug("Apptics Push: Push stats sync is running already")
            return
        }

        syncMutex.withLock {
            val calender = Calendar.getInstance()
            // The cutoff is seven days before now; older stat rows are deleted before anything is
            // read.
            calender.add(Calendar.DAY_OF_MONTH, -7)

            dbWrapper.safeDbCall {
                it.pnStatsDao().deleteOlderThan(calender.timeInMillis)
                it.pnStatsDao().deleteFailedAtLeast(pageSize)
            }

            val statsToSync = dbWrapper.safeDbCall {
                it.pnStatsDao().getLatestStats()
            }

            if(statsToSync.isNullOrEmpty())
                return

            val batchCount = maxBatchCount
            // Groups by the pair of device row and anonymity. For example, rows for (1, false),
            // (1, true) and (2, false) form three groups, each sent in its own request.
            val batch = statsToSync.groupBy { it.deviceRowId to it.isAnon }

            batch.entries.forEachIndexed { index, entry ->
                if(index+1 > batchCount)
                    return@forEachIndexed
                val deviceType = entry.key.first
                val isAnon = entry.key.second
                val data = entry.value
                val jArray = JSONArray()
                val ids = ArrayList<Int>()
                data.forEach {
                    val jObject = JSONObject()
                    jObject.put("notificationid", it.notificationId)
                    jObject.put("timestamp", it.timeStamp)
                    jObject.put("status", it.status)
                    jArray.put(jObject)
                    ids.add(it.rowId)
                }
                if(jArray.length()>0) {
                    val jObject = JSONObject()
                    jObject.put("pnstats", jArray)
                    // Groups are sent one after another. The response is not checked here, because
                    // sendStats already updates the database.
                    sendStats(
                        ids, deviceType, isAnon, jObject
                    )
                }
            }
        }
    }







    /**
     * type is the device row id from the group key, passed to sendAuthRequest to pick the device.
     */
    private suspend fun sendStats(rowIds : List<Int>, type: Int, isAnon: Boolean , jsonBody : JSONObject): AppticsResponse {
        // When offline, this returns before any database update, so the failure counters of these
        // rows do not grow.
        if(!context.isNetworkConnected())
            return AppticsResponse.createFailureResponse()

        // Any exception, either from the request or inside the block, becomes a failure response,
        // so the rows below get their failure counter raised.
        val result = try {
            authProtocol.sendAuthRequest(
                type, -1
            ) { network, accessToken, deviceInfo, _ ->
                val meta = deviceInfo.getMetaJson()!!
                // Device metadata is added to the body before it is compressed, so the server
                // receives stats and meta in one payload.
                jsonBody.put("meta", meta)
                val body = context.buildGzipJwt(jsonBody.toString())
                val auth = "Bearer $accessToken"
                val deviceId = deviceInfo.deviceId.takeIf { !isAnon }
                val anonDeviceId = deviceInfo.anonDeviceId.takeIf { isAnon }
                val requestBuilder = AppticsRequest.Builder(
                    "/sdk/v1/${getAppticsSecret()}/${getAppticsAccountId()}/channel/add"
                )

                val headers = HashMap<String, String>()
                headers["Authorization"] = auth
                headers["mapid"] = deviceInfo.mapId
                headers["apid"] = deviceInfo.apId
                headers["Content-Encoding"] = "application/gzip"
                requestBuilder.headers = headers


                val queryParams = HashMap<String, String>()
                deviceId?.let {
                    queryParams["deviceid"] = it
                }
                anonDeviceId?.let {
                    queryParams["anondeviceid"] = it
                }
                queryParams["appversionid"] = deviceInfo.appVersionId
                queryParams["frameworkid"] = deviceInfo.frameworkId
                requestBuilder.queryParams = queryParams

                // The body is the gzip JWT built from the JSON, as the Content-Encoding header
                // declares.
                requestBuilder.setBody(body)

                val request = requestBuilder.build()

                network.sendRequest(
                    request, false
                )
            }
        }
        catch (t: Throwable) {
            DebugLogger.logError("Error while syncing push stats", t)
            AppticsResponse.createFailureResponse()
        }

        // Success deletes exactly the rows sent. Failure increments their counter, and once it
        // reaches the threshold, deleteFailedAtLeast in a later syncStats removes them.
        dbWrapper.safeDbCall {
            if (result.success) {
                it.pnStatsDao().deleteByRowIds(rowIds)
            }
            else {
                it.pnStatsDao().incrementSyncFailedCounter(rowIds)
            }
        }

        return result
    }


}
