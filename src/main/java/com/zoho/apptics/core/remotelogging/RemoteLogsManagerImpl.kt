package com.zoho.apptics.core.remotelogging

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream

/**
 * Keeps the logs of the logger module in files under filesDir/apptics_logs and uploads them.
 * A file is named "<deviceRowId>-<createdTime>" or "<deviceRowId>-<userRowId>-<createdTime>" (the
 * range sendLogs parses) and holds a JSON array without its closing bracket, so that entries are
 * appended in place. A file picked for upload gets the suffix ".sync" and takes no more entries; it
 * is deleted once the server accepted it.
 */
internal class RemoteLogsManagerImpl(
    val context: Context,
    private val preferences: SharedPreferences,
    private val deviceManager: AppticsDeviceManager,
    private val userManager: AppticsUserManager,
    private val deviceTrackingState: AppticsDeviceTrackingState,
    val requestManager: AppticsAuthProtocol
) : RemoteLogsManager {

    private val mutex = Mutex()

    private val logsDir: File
        get() = File(context.filesDir, "apptics_logs").apply { mkdirs() }

    override var isEnabled: Boolean
        get() = preferences.getBoolean("remote_logs_enabled", false)
        set(value) {
            preferences.edit().putBoolean("remote_logs_enabled", value).apply()
        }

    /**
     * Appends one log entry to the open file of the device (and user, -1 for none); a file past
     * MAX_FILE_SIZE is closed and a new one started.
     */
    suspend fun addLog(deviceRowId: Int, userRowId: Int, log: JSONObject) {
        if (!isEnabled) return
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val prefix = if (userRowId == -1) "$deviceRowId-" else "$deviceRowId-$userRowId-"
                val open = logsDir.listFiles()
                    ?.filter { file ->
                        !file.name.endsWith(SYNC_SUFFIX) && file.name.startsWith(prefix) &&
                            file.name.split("-").size == prefix.count { it == '-' } + 1 &&
                            file.length() < MAX_FILE_SIZE
                    }
                    ?.maxByOrNull { it.lastModified() }
                if (open == null) {
                    File(logsDir, "$prefix${System.currentTimeMillis()}").writeText("[$log")
                } else {
                    open.appendText(",$log")
                }
            }
        }
    }

    /** The next file to upload: one already picked for upload first, else the oldest one. */
    suspend fun getFileToSync(): File? = withContext(Dispatchers.IO) {
        mutex.withLock {
            val files = logsDir.listFiles()?.sortedBy { it.lastModified() } ?: return@withLock null
            files.firstOrNull { it.name.endsWith(SYNC_SUFFIX) }
                ?: files.firstOrNull()?.let { file ->
                    val picked = File(logsDir, file.name + SYNC_SUFFIX)
                    if (file.renameTo(picked)) picked else null
                }
        }
    }

    override suspend fun syncLogs() {
        if (!isEnabled) return
        while (true) {
            val file = getFileToSync() ?: return
            val logsText = withContext(Dispatchers.IO) { file.readText() }
            val response = sendLogs(file.name.removeSuffix(SYNC_SUFFIX), logsText)
            if (!response.success) return
            withContext(Dispatchers.IO) { file.delete() }
        }
    }

    private suspend fun sendLogs(range: String, logsText: String): AppticsResponse {
        val pair = try {
            // Two parts carry only the device row id; three parts carry both row ids.
            val startAndEnds = range.split("-")
            when (startAndEnds.size) {
                2 -> startAndEnds[0].toInt() to -1
                3 -> startAndEnds[0].toInt() to startAndEnds[1].toInt()
                else -> null
            }
        } catch (e: Throwable) {
            DebugLogger.logError("AppticsRemoteLogger", e)
            null
        }
        // A malformed range or unparseable logs are reported as success, which drops them
        // instead of retrying forever.
        if (pair == null) return AppticsResponse.createSuccessResponse()
        val payload = try {
            JSONObject().apply { put("logs", JSONArray("$logsText]")) }
        } catch (e: Throwable) {
            DebugLogger.logError("AppticsRemoteLogger:\n${e.stackTraceToString()}", null)
            return AppticsResponse.createSuccessResponse()
        }
        return requestManager.sendAuthRequest(pair.first, pair.second) { network, authToken, deviceInfo, userInfo ->
            deviceInfo.getMetaJson()?.let { payload.put("meta", it) }
            val compressed = encodedToGZip(payload.toString())
            val isDebugPortal = getAppticsDataProcessor().getDebugFlag().toBoolean()
            // With a known user the device id and customer group go out; without one only the
            // anonymous device id is sent.
            val deviceIdForDebug = if (userInfo != null) deviceInfo.deviceId else null
            val groupIdForDebug =
                if (userInfo != null && userInfo.customerGroupId.isNotBlank()) userInfo.customerGroupId else null
            val deviceIdForRelease = if (userInfo == null) deviceInfo.anonDeviceId else null
            val realUserId = userInfo?.userId
            val portalId = getAppticsSecret()
            val projectId = getAppticsAccountId()
            val endpoint = if (isDebugPortal) {
                "/sdk/v1/$portalId/$projectId/debug/log/add"
            } else {
                "/sdk/v1/$portalId/$projectId/log/add"
            }
            val request = AppticsRequest.Builder(endpoint).apply {
                headers = hashMapOf<String, String>().apply {
                    put("Authorization", "Bearer $authToken")
                    put("mapid", deviceInfo.mapId)
                    put("apid", deviceInfo.apId)
                    put("Content-Encoding", "application/gzip")
                }
                queryParams = hashMapOf<String, String>().apply {
                    put("appversionid", deviceInfo.appVersionId)
                    put("frameworkid", deviceInfo.frameworkId)
                    if (deviceIdForDebug != null) put("deviceid", deviceIdForDebug)
                    if (deviceIdForRelease != null) put("anondeviceid", deviceIdForRelease)
                    if (groupIdForDebug != null) put("customergroupid", groupIdForDebug)
                    if (realUserId != null) put("userid", realUserId)
                }
                body = compressed
            }.build()
            network.sendRequest(request, false)
        }
    }

    /** The payload gzip-compressed, as Base64 text (the request body is text). */
    private fun encodedToGZip(text: String): String {
        val bytes = ByteArrayOutputStream()
        GZIPOutputStream(bytes).use { it.write(text.toByteArray(Charsets.UTF_8)) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    private companion object {
        const val SYNC_SUFFIX = ".sync"
        const val MAX_FILE_SIZE = 512 * 1024L
    }
}
