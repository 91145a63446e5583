/*
 * Fetches per-module update data (rating prompt, app update, remote config, cross promotion) from
 * the getUpdates endpoint and republishes each section to observers. fetchAndDispatchUpdates
 * builds the feature id list and resets the stored flag time when the request differs from the
 * last successful one. It then sends an authenticated request under a mutex and hands the result
 * to publishResult. publishResult caches the response in preferences, copies tracking flags into
 * core preferences, and emits the sections through one SharedFlow and three LiveData. The class
 * registers itself with the user manager at construction, so a user change triggers a new fetch.
 * fetchUpdatesForModule asks for a single module and returns its section without caching or
 * publishing anything.
 */
package com.zoho.apptics.core.moduleupdates

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.generateJwt
import com.zoho.apptics.core.getAppVersionName
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.getLanguageCode
import com.zoho.apptics.core.isNetworkConnected
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserChangeListener
import com.zoho.apptics.core.user.AppticsUserInfo
import com.zoho.apptics.core.user.AppticsUserManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

internal class AppticsModuleUpdatesImpl(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsAuthProtocol: AppticsAuthProtocol,
    private val appticsUserManager: AppticsUserManager,
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AppticsModuleUpdates, AppticsUserChangeListener {
    /**
     * Both fetch paths take this lock, so only one getUpdates request runs at a time and the
     * 15-second check reads a settled lastFetchTime.
     */
    private val fetchMutex = Mutex()

    /**
     * Turns true after the first publishResult call, whatever its outcome. Until then a failure
     * still emits nulls so observers receive a first value; after that, failures leave the last
     * published values in place.
     */
    private val published = AtomicBoolean(false)

    // ========== PUBLIC API ==========

    val _rateUsFlow =
        MutableSharedFlow<JSONObject?>(
            replay = 1,
            onBufferOverflow = BufferOverflow.SUSPEND
        )

    /**
     * Epoch millis of the last successful response. 0 means no success yet, which bypasses the
     * throttle below.
     */
    var lastFetchTime = 0L


    /**
     * The connectivity check runs before the mutex is taken, so an offline call returns at once
     * even while another fetch holds the lock.
     */
    override suspend fun fetchAndDispatchUpdates(isImmediateEffect: Boolean) {
        if (!isNetworkConnected(context)) {
            // Offline before anything was published: a failure result is published only to push
            // nulls to observers. The empty ids, empty language and 0 time are ignored because the
            // result is not a success.
            if (!published.get()) {
                val errorResponse = AppticsResponse.createFailureResponse()
                val moduleIds = emptyList<Int>()
                val currentUserInfo = appticsUserManager.getCurrentUser()
                publishResult(errorResponse, moduleIds, "", 0L, currentUserInfo)
                return
            } else {
                return
            }
        }
        withContext(workerDispatcher) {
            fetchMutex.withLock {
                // Skip fetching again within 15 seconds of the last successful fetch
                val now = System.currentTimeMillis()
                // Example: lastFetchTime 10_000 and now 20_000 give 10_000 < 15000, so the call
                // returns without publishing anything. isImmediateEffect does not bypass this.
                if (lastFetchTime != 0L && now - lastFetchTime < 15000) {
                    return@withContext
                }
                val featureIds = mutableListOf<Int>()
                // A flag time of 0 is what gets sent as flagtime. Each check below can force it,
                // and it stays 0 until a successful publishResult stores timeBeforeFetch.
                if (isImmediateEffect) {
                    saveFetchFlagTime(0L)
                }
                // The literal id 4 is always requested. Each optional module id is added only when
                // getModuleId resolves it to a non-null value.
                featureIds.add(4)
                AppticsModule.getModuleId(AppticsModule.Modules.IN_APP_RATING)?.let {
                    featureIds.add(it)
                }
                AppticsModule.getModuleId(AppticsModule.Modules.REMOTE_CONFIG)?.let {
                    featureIds.add(it)
                }
                AppticsModule.getModuleId(AppticsModule.Modules.IN_APP_UPDATE)?.let {
                    featureIds.add(it)
                }
                AppticsModule.getModuleId(AppticsModule.Modules.CROSS_PROMOTION)?.let {
                    featureIds.add(it)
                }

                // publishResult stores this as the comma-joined ids of the last success. Example:
                // stored "4,7" and featureIds [4,7,9] means 9 is missing, so the flag time resets.
                // An empty string splits to [""], so every id counts as missing.
                val moduleIds =
                    preferences.getString("updatesFetchedFor", "") ?: ""

                for (id in featureIds) {
                    if (!moduleIds.split(",").contains(id.toString())) {
                        saveFetchFlagTime(0L)
                    }
                }

                // A different app version name from the one stored at the last success also forces
                // a reset.
                if (getAppVersionName(context) != preferences.getString(
                        "updatesFetchedVersion",
                        ""
                    )
                ) {
                    saveFetchFlagTime(0L)
                }

                val langCode = getLanguageCode(context)

                // A language change since the last success forces a reset too, and langCode is
                // reused for the request and the stored value.
                if ((preferences.getString("updatesLang", "") ?: "") != langCode) {
                    saveFetchFlagTime(0L)
                }

                // Captured once so the same user goes into the request and into
                // updateUserAndCurrentState during publishing.
                val currentUserInfo = appticsUserManager.getCurrentUser()

                // If device data is unavailable, no request is sent. A failure is published only
                // if nothing has been published yet, and then the block exits.
                val params = appticsDeviceManager.collectDeviceData() ?: run {
                    if (!published.get()) {
                        val errorResponse = AppticsResponse.createFailureResponse()
                        val moduleIds = emptyList<Int>()
                        publishResult(errorResponse, moduleIds, "", 0L, currentUserInfo)
                    }
                    return@withContext
                }

                // Taken before the request. On success, publishResult stores this value as the
                // next flagtime instead of the completion time.
                val timeBeforeFetch = System.currentTimeMillis()
                // The lambda builds the signed request. Its result is what sendAuthRequest returns
                // as response.
                val response = appticsAuthProtocol.sendAuthRequest(params.rowId, -1) { service, auth, info, _ ->
                    val requestJSon =
                        JSONObject().apply {
                            put("appversionid", info.appVersionId)
                            put("osversionid", info.osVersionId)
                            put(
                                "flagtime",
                                preferences.getLong("getUpdatesFlagTime", 0L)
                            )
                            put("apilevel", Build.VERSION.SDK_INT)
                            put("languagecode", langCode)
                            put("moduleids", featureIds)
                        }
                    val token = "Bearer $auth"
                    // The JWT is generated from the exact JSON body string built above.
                    val makeJwt = generateJwt(context, requestJSon.toString())
                    val call = AppticsHttpService.getUpdates(
                        token,
                        info.mapId,
                        info.apId,
                        info.deviceId,
                        makeJwt,
                        getAppticsSecret(),
                        getAppticsAccountId(),
                        info.frameworkId,
                        info.appVersionId,
                        currentUserInfo?.userId
                    )
                    service.sendRequest(
                        call,
                        false
                    )
                }
                // Only a success moves lastFetchTime, so a failed fetch can be retried immediately
                // without hitting the 15-second skip.
                if (response.success) {
                    lastFetchTime = System.currentTimeMillis()
                }
                // Called for failures too. publishResult decides whether a failure emits nulls or
                // nothing.
                publishResult(response, featureIds, langCode, timeBeforeFetch, currentUserInfo)
            }
        }
    }

    /**
     * Launched in a new scope not tied to any lifecycle. Passing true resets the flag time, but a
     * call within 15 seconds of a success is still skipped.
     */
    override fun onUserChange() {
        CoroutineScope(workerDispatcher).launch {
            fetchAndDispatchUpdates(true)
        }
    }

    // Called on the worker dispatcher, so the LiveData values are posted to the main thread.
    private fun publishResult(
        result: AppticsResponse,
        moduleIds: List<Int>,
        lang_code: String,
        timeBeforeFetch: Long,
        currentUserInfo: AppticsUserInfo?
    ) {
        DebugLogger.logDebug("AppticsModuleUpdate: publishing results")
        // On success, the cached updatesInfo is read first. If none exists, the whole response is
        // stored as-is. Otherwise only the rateus, appupdate, remoteconfig and crosspromo sections
        // are merged into the cache, and every other cached key keeps its first stored value.
        if (result.success) {
            DebugLogger.logDebug("AppticsModuleUpdate: publishing success response from network")
            val prevData = preferences.getString("updatesInfo", null)
            val prevRes = if (prevData != null) JSONObject(prevData) else null
            val response = result.data
            if (prevRes == null) {
                preferences.edit()
                    .putString("updatesInfo", response.toString()).apply()
            }

            // These values are saved only on success, so the next fetch compares against the last
            // successful request.
            saveFetchFlagTime(timeBeforeFetch)
            preferences.edit()
                .putString("updatesFetchedFor", moduleIds.joinToString(","))
                .putString("updatesLang", lang_code)
                .putString("updatesFetchedVersion", getAppVersionName(context)).apply()

            // Each tracking key is copied to core preferences only when present. An absent key
            // leaves the previously stored value unchanged.
            if (response.has("timezone")) {
                val timeZone = response.getString("timezone")
                if (timeZone != null) {
                    AppticsCoreGraph.corePreference.edit().putString("timezone_pref", timeZone).apply()
                }
            }

            if (response.has("versionarchivestatus")) {
                val isVersionArchiveStatus = response.getBoolean("versionarchivestatus")
                AppticsCoreGraph.corePreference.edit().putBoolean("is_version_archived", isVersionArchiveStatus).apply()
            }

            if (response.has("errortracking")) {
                val errorTrackingStatus = response.getBoolean("errortracking")
                AppticsCoreGraph.corePreference.edit().putBoolean("error_tracking_status", errorTrackingStatus).apply()
            }

            if (response.has("customergrouptracking")) {
                val customerGroupTrackingStatus = response.getBoolean("customergrouptracking")

                // Runs on a separate IO scope, so publishing does not wait for the user update. It
                // uses the user captured before the request.
                CoroutineScope(Dispatchers.IO).launch {
                    appticsUserManager.updateUserAndCurrentState(customerGroupTrackingStatus, currentUserInfo)
                }
            }

            if (response.has("engagementtracking")) {
                val engagementTracking = response.getBoolean("engagementtracking")
                AppticsCoreGraph.corePreference.edit().putBoolean("engagement_tracking_status", engagementTracking).apply()
            }

            if (response.has("rateus")) {
                DebugLogger.logDebug("AppticsModuleUpdate: rateus key available in response")
                val rateusRes = response.getJSONObject("rateus")
                DebugLogger.logDebug("AppticsModuleUpdate: ${rateusRes.toString()}")
                // tryEmit never suspends. With replay 1 and SUSPEND overflow it can return false
                // when a slow collector keeps the buffer full, and that result is only logged.
                DebugLogger.logDebug("AppticsModuleUpdate: Tried emitting rateus json with result, ${_rateUsFlow.tryEmit(rateusRes)}")
                if (prevRes != null) {
                    // The fresh section replaces the cached one, so the cache written at the end
                    // holds the latest value.
                    prevRes.remove("rateus")
                    prevRes.put("rateus", rateusRes)
                }
            } else {
                DebugLogger.logDebug("AppticsModuleUpdate: rateus key not found in response")
                // When the response lacks rateus, the cached copy is emitted instead. null is
                // emitted only when neither has one.
                if (prevRes != null && prevRes.has("rateus")) {
                    DebugLogger.logDebug("AppticsModuleUpdate: rateus key is available in cached response")
                    DebugLogger.logDebug("AppticsModuleUpdate: Tried emitting rateus json with result, ${_rateUsFlow.tryEmit(prevRes.getJSONObject("rateus"))}")
                } else {
                    DebugLogger.logDebug("AppticsModuleUpdate: Emitting null")
                    DebugLogger.logDebug("AppticsModuleUpdate: Tried emitting rateus json with result, ${_rateUsFlow.tryEmit(null)}")
                }
            }

            if (response.has("appupdate")) {
                val appUpdateRes = response.getJSONObject("appupdate")
                // postValue hands the value to the main thread because this runs on the worker
                // dispatcher. Rapid successive posts may deliver only the last value.
                _appUpdateData.postValue(appUpdateRes)

                if (prevRes != null) {
                    prevRes.remove("appupdate")
                    prevRes.put("appupdate", appUpdateRes)
                }
            } else if (prevRes != null && prevRes.has("appupdate")) {
                val res: JSONObject = prevRes.getJSONObject("appupdate")
                _appUpdateData.postValue(res)
            } else {
                _appUpdateData.postValue(null)
            }

            if (response.has("remoteconfig")) {
                val remoteConfigRes = response.getJSONObject("remoteconfig")
                _remoteConfigData.postValue(remoteConfigRes)

                if (prevRes != null) {
                    prevRes.remove("remoteconfig")
                    prevRes.put("remoteconfig", remoteConfigRes)
                }
            } else if (prevRes != null && prevRes.has("remoteconfig")) {
                val res: JSONObject =
                    prevRes.getJSONObject("remoteconfig")
                _remoteConfigData.postValue(res)
            } else {
                _remoteConfigData.postValue(null)
            }

            if (response.has("crosspromo")) {
                val crossPromoRes = response.getJSONObject("crosspromo")
                _crossPromoData.postValue(crossPromoRes)

                if (prevRes != null) {
                    prevRes.remove("crosspromo")
                    prevRes.put("crosspromo", crossPromoRes)
                }
            } else if (prevRes != null && prevRes.has("crosspromo")) {
                val res: JSONObject =
                    prevRes.getJSONObject("crosspromo")
                _crossPromoData.postValue(res)
            } else {
                _crossPromoData.postValue(null)
            }

            // Writes the merged cache. When no cache existed, the raw response was already stored
            // above, so this step is skipped.
            if (prevRes != null) {
                preferences.edit().putString("updatesInfo", prevRes.toString())
                    .apply()
            }
        } else if (!published.get()) {
            DebugLogger.logDebug("AppticsModuleUpdate: Emitting null")
            _rateUsFlow.tryEmit(null)
            _appUpdateData.postValue(null)
            _remoteConfigData.postValue(null)
            _crossPromoData.postValue(null)
        }
        // Set on every path, success or failure.
        published.set(true)
    }

    // Observe rate us data
    override val rateUsFlow: SharedFlow<JSONObject?> = _rateUsFlow

    /**
     * The stored value is read back as the request's flagtime. Writes use apply, so they are
     * asynchronous, but the in-memory value is visible immediately to the next getLong.
     */
    private fun saveFetchFlagTime(timeStamp: Long) {
        preferences.edit().putLong("getUpdatesFlagTime", timeStamp).apply()
    }

    /**
     * These LiveData hold no value until the first publish, so observers receive nothing before
     * then.
     */
    private val _appUpdateData: MutableLiveData<JSONObject?> = MutableLiveData()
    override val appUpdateData: LiveData<JSONObject?> = _appUpdateData

    private val _remoteConfigData: MutableLiveData<JSONObject?> = MutableLiveData()
    override val remoteConfigData: LiveData<JSONObject?> = _remoteConfigData

    private val _crossPromoData: MutableLiveData<JSONObject?> = MutableLiveData()
    override val crossPromoData: LiveData<JSONObject?> = _crossPromoData

    /**
     * The user manager gets this instance during construction. Every field used by onUserChange
     * and publishResult is declared above, so it is already initialized.
     */
    init {
        appticsUserManager.setModuleUpdates(this)
    }

    /**
     * Holds the same mutex but skips the 15-second throttle and the flag-time checks. It always
     * sends flagtime 0 with just this module's featureId. It returns null when device data is
     * missing, the request fails, or the module is neither IN_APP_UPDATE nor REMOTE_CONFIG.
     */
    private suspend fun fetchUpdatesForModule(module: AppticsModule.Modules): JSONObject? {
        return fetchMutex.withLock {
            // withLock is inline, so this return leaves the function and the lock is still
            // released.
            val params = appticsDeviceManager.collectDeviceData() ?: return null

            val response = appticsAuthProtocol.sendAuthRequest(params.rowId, -1) { service, auth, info, _ ->
                val currentUserInfo = appticsUserManager.getCurrentUser()
                val requestJSon = JSONObject().apply {
                    put("appversionid", info.appVersionId)
                    put("osversionid", info.osVersionId)
                    put("flagtime", 0L)
                    put("apilevel", Build.VERSION.SDK_INT)
                    put("languagecode", getLanguageCode(context))
                    put("moduleids", listOf(module.featureId))
                }
                val token = "Bearer $auth"
                val makeJwt = generateJwt(context, requestJSon.toString())
                val call = AppticsHttpService.getUpdates(
                    token,
                    info.mapId,
                    info.apId,
                    info.deviceId,
                    makeJwt,
                    getAppticsSecret(),
                    getAppticsAccountId(),
                    info.frameworkId,
                    info.appVersionId,
                    currentUserInfo?.userId
                )
                service.sendRequest(call, false)
            }

            if (!response.success) return null
            val data = response.data
            // Only the section matching the requested module is extracted. Nothing is cached, and
            // lastFetchTime and published are not touched.
            return when (module) {
                AppticsModule.Modules.IN_APP_UPDATE -> {
                    if (data.has("appupdate")) {
                        data.getJSONObject("appupdate")
                    } else null
                }

                AppticsModule.Modules.REMOTE_CONFIG -> {
                    if (data.has("remoteconfig")) {
                        data.getJSONObject("remoteconfig")
                    } else null
                }

                else -> null
            }
        }
    }
}
