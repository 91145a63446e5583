package com.zoho.apptics.core.device

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.generateJwt
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.getAppVersionName
import com.zoho.apptics.core.getAppticsAppKey
import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.getAppticsPlatformName
import com.zoho.apptics.core.getCarrierName
import com.zoho.apptics.core.getDeviceModelName
import com.zoho.apptics.core.getDeviceType
import com.zoho.apptics.core.getTotalMemory
import com.zoho.apptics.core.getTotalStorage
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.jwt.AppticsJwtManager
import com.zoho.apptics.core.migration.AppticsMigration
import com.zoho.apptics.core.network.AppticsNetwork
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Implementation of the [AppticsDeviceManager] interface responsible for managing and synchronizing device information.
 *
 * The `AppticsDeviceManagerImpl` class handles:
 * - Collecting the current device information and reading the stored copy from the local database.
 * - Registering or updating the device on the server using the `AppticsNetwork` interface.
 * - Controlling device registration, synchronization, and database access with coroutines and mutex locks.
 *
 * @property context The Android [Context] required for various system operations (e.g., getting device info).
 * @property appticsNetwork The [AppticsNetwork] service responsible for making API calls to the server.
 * @property appticsDb The [AppticsDBWrapper] used for interacting with the database to store and retrieve device info.
 * @property appticsJwtManager Provides the JWT token used for authenticated API access.
 * @property trackingState Holds the device tracking state.
 * @property migration Handles any migration tasks required when updating the SDK or device data structure.
 * @property preferences The [SharedPreferences] used for simple data storage, such as a random ID for the device.
 */
internal class AppticsDeviceManagerImpl(
    internal val context: Context,
    private val appticsNetwork: AppticsNetwork,
    private val appticsDb: AppticsDBWrapper,
    private val appticsJwtManager: AppticsJwtManager,
    internal val trackingState: AppticsDeviceTrackingStateImpl,
    internal val migration: AppticsMigration,
    private val preferences: SharedPreferences
) : AppticsDeviceManager {

    /** The names the manager's helper files (migration, sync) read these by. */
    internal val dbWrapper: AppticsDBWrapper
        get() = appticsDb
    internal val jwtManager: AppticsJwtManager
        get() = appticsJwtManager
    internal val network: AppticsNetwork
        get() = appticsNetwork

    /**
     * The coroutine dispatcher used for this component's operations.
     */
    internal val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Variable to store the last sync status.
     */
    private var lastSyncStatus: Int = -1

    /**
     * Mutex for synchronizing device registration.
     */
    internal val syncLock = Mutex()

    /**
     * Mutex guarding reads of the stored device information.
     */
    private val deviceLock = Mutex()

    override fun init() {
        CoroutineScope(dispatcher).launch {
            // Migration runs before the first sync so the sync reads the device table in its
            // migrated form.
            if (migration.getCurrentUuidVsDeviceIdPair() != null) migrateFromOldSDK()
            syncDeviceWithRetry()
            // The tracking state is marked for sending only after the sync call returns, whatever
            // response it gave.
            trackingState.setTrackingStatusDirty(true)
        }
    }

    override suspend fun getDeviceInfoWithId(deviceId: Int) = withContext(dispatcher) {
        // Reads through this lock are serialized against each other; syncDeviceWithRetry does not
        // take deviceLock, so these reads can overlap a running sync.
        deviceLock.withLock {
            appticsDb.safeDbCall { it.deviceDao().getDeviceInfoWithId(deviceId) }
        }
    }

    override fun getState(): Int = lastSyncStatus

    /**
     * Syncs the device information with the server, retrying once when the token is rejected.
     */
    override suspend fun syncDeviceWithRetry() = withContext(dispatcher) {
        // syncLock lets only one sync run at a time, so two callers cannot both register the
        // device at once.
        syncLock.withLock {
            // The unlocked read is used because syncLock is already held and deviceLock is a
            // separate Mutex; a stored device is reused, and only when none is stored is a fresh
            // one collected from the system.
            val device = getCurrentDeviceInfoWithoutLock() ?: collectDeviceInfo(context)
            var response = registerOrUpdateDevice(device, appticsJwtManager.getBearerToken(device.deviceId, false, false) ?: "")
            // An expired token was rejected; the retry asks for a fresh token and sends with
            // force and forceUpdate set, so on success the stored row is deleted before the new
            // one is inserted. Any other status is not retried.
            if (response.statusCode == AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED ||
                response.statusCode == AppticsResponse.StatusCodes.REFRESH_TOKEN_EXPIRED) {
                response = registerOrUpdateDevice(
                    device,
                    appticsJwtManager.getBearerToken(device.deviceId, true, false) ?: "",
                    force = true,
                    forceUpdate = true
                )
            }
            // Holds the row of the device after the last finished sync; it stays -1 until a sync
            // succeeds, and getState reports it without taking a lock.
            if (response.success) lastSyncStatus = getCurrentDeviceInfoWithoutLock()?.rowId ?: -1
        }
    }

    override suspend fun getCurrentDeviceInfo() = withContext(dispatcher) {
        deviceLock.withLock {
            appticsDb.safeDbCall {
                it.deviceDao().getCurrentDeviceInfo()
            }
        }
    }

    private suspend fun getCurrentDeviceInfoWithoutLock() =
        appticsDb.safeDbCall { it.deviceDao().getCurrentDeviceInfo() }

    /**
     * Collects the current device information and returns it as an [AppticsDeviceInfo] object.
     *
     * @param context The Android [Context] used for gathering system-level device information.
     * @return The collected device information.
     */
    internal fun collectDeviceInfo(context: Context): AppticsDeviceInfo {
        val pref = preferences
        // The random id is created once and then kept in preferences, so later collections reuse
        // the same value instead of making a new UUID each time.
        val randomId = pref.getString("randomId", null) ?: UUID.randomUUID().toString().apply {
            pref.edit().putString("randomId", this).apply()
        }
        return AppticsDeviceInfo(
            randomId,
            getDeviceModelName(),
            context.getDeviceType().label,
            context.getAppVersionName(),
            context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).versionCode.toString(),
            context.getCarrierName(),
            TimeZone.getDefault().id,
            context.getTotalMemory(),
            getTotalStorage(),
            Build.VERSION.SDK_INT.toString(),
            context.resources.displayMetrics.widthPixels.toString(),
            context.resources.displayMetrics.heightPixels.toString(),
            context.getAppticsPlatformName(),
            getAppticsDataProcessor().flavour,
            getAppticsDataProcessor().packageName,
            context.getAppticsAppKey(),
            getAppticsDataProcessor().executionMode,
            getAppticsDataProcessor().environment,
            getAppticsDataProcessor().initialArguments,
            getAppticsDataProcessor().additionalInfo
        )
    }

    /**
     * Registers or updates the device information on the server.
     *
     * @param device The device information to be sent.
     * @param jwt The JWT token for authenticated API access.
     * @param force Whether the stored device entry is replaced after deleting the old one.
     * @param forceUpdate Whether to force updating the device information.
     * @return The response from the server.
     */
    suspend fun registerOrUpdateDevice(
        device: AppticsDeviceInfo,
        jwt: String,
        force: Boolean = false,
        forceUpdate: Boolean = false
    ) = withContext(Dispatchers.IO) {
        // The device is sent as a signed JWT of its JSON; a forced update registers it afresh
        // (no server id), and an anonymous id is asked for while the device has none.
        val response = runCatching {
            appticsNetwork.sendRequest(
                AppticsHttpService.addDevice(
                    "Bearer $jwt",
                    device.mapId,
                    device.apId,
                    device.uuid ?: "",
                    device.anonymousId.isEmpty(),
                    trackingState.getTrackingState().toString(),
                    if (forceUpdate) null else device.deviceId.ifEmpty { null },
                    generateJwt(context, device.toJsonObject().toString()),
                    getAppticsSecret(),
                    getAppticsAccountId(),
                    device.frameworkId,
                    device.appVersionId
                ),
                false
            )
        }.getOrNull() ?: AppticsResponse.createFailureResponse()
        // Only a success is stored, with the ids the server gave; otherwise the local copy is left
        // unchanged and the response is still returned to the caller.
        if (response.success) {
            device.deviceId = response.data.optString("deviceid", device.deviceId)
            device.anonymousId = response.data.optString("anonymousid", device.anonymousId)
            if (force) {
                // With force, the old entry is removed first, so the stored row becomes this
                // device rather than being merged by conflict handling.
                appticsDb.safeDbCall { it.deviceDao().insertAfterDelete(device) }
            } else {
                appticsDb.safeDbCall { it.deviceDao().insertDeviceInfoReplaceOnConflict(device) }
            }
        }
        response
    }
}
