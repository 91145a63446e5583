/*
 * Brings the device's stored registration and tokens up to date with the server and returns the
 * last server response, or a failure response. The device record is read from the database first,
 * and then the steps run in a fixed order. First, if either token is missing, it registers the
 * device and returns. Next, if needsRefresh is set, it updates the device. Last, if
 * needsAnonymousUpdate is set, it updates the anonymous device. Each flag is cleared in memory and
 * persisted only after its step succeeds, so a failed step is tried again on the next sync.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.isNetworkConnected
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppticsDeviceManagerImplSyncDevice(val manager: AppticsDeviceManagerImpl, val forceRefresh: Boolean, val attemptNo: Int) {

    suspend operator fun invoke(): AppticsResponse {
        // A null database result, such as a failed read, ends the sync with a failure response
        // before any network work.
        var deviceWithToken = manager.dbWrapper.safeDbCall(deviceInfoDbCall(attemptNo))
            ?: return AppticsResponse.createFailureResponse()
        // Device token or anonymous token missing: the device has to be registered first.
        if (deviceWithToken.deviceToken.isEmpty() || deviceWithToken.authToken.isEmpty()){
            // Registration is skipped entirely when offline, and no flags change.
            if (!manager.context.isNetworkConnected()){
                return AppticsResponse.createFailureResponse()
            }
            val deviceToken = deviceWithToken.deviceToken
            // The current device token may be empty here; refreshToken returning null means no
            // usable token, so the sync fails.
            val deviceTokenResponse = manager.jwtManager.refreshToken(deviceToken, forceRefresh)
            if (deviceTokenResponse == null){
                return AppticsResponse.createFailureResponse()
            } else {
                // The time is taken before the request and given to the token stores.
                val registrationStartTime = System.currentTimeMillis()
                // An empty device token means a fresh registration; otherwise only the anonymous
                // token is missing, so the device is sent as already registered.
                val result = if (deviceWithToken.deviceToken == "") {
                    manager.registerOrUpdateDevice(deviceWithToken, deviceTokenResponse)
                } else {
                    manager.registerOrUpdateDevice(deviceWithToken, deviceTokenResponse, isDeviceRegistered = true)
                }
                if (result.success) {
                    val jsonResponse = result.data
                    val newDeviceToken = jsonResponse.optString("token")
                    val newAuthToken = jsonResponse.optString("anon_token")
                    val issuedAt = jsonResponse.optLong("time")
                    val deviceId = jsonResponse.optString("deviceid")

                    // Only the first matching branch runs: a new token from the response wins, and
                    // otherwise an existing token is stored again with the new time when the
                    // server echoed a device id.
                    when {
                        newDeviceToken.isNotEmpty() -> {
                            manager.jwtManager.storeToken(deviceWithToken.deviceToken, newDeviceToken, registrationStartTime)
                        }

                        deviceId.isNotEmpty() && deviceToken.isNotEmpty() -> {
                            manager.jwtManager.getToken(deviceToken)?.let { tokenData ->
                                manager.jwtManager.storeToken(deviceWithToken.deviceToken, tokenData.token, registrationStartTime)
                            }
                        }
                    }

                    // The anonymous token is stored only if both the token and a non-zero issue
                    // time came back.
                    if (newAuthToken.isNotEmpty() && issuedAt != 0L) {
                        manager.jwtManager.storeAnonymousToken(deviceWithToken.authToken, newAuthToken, registrationStartTime, deviceWithToken.deviceToken, issuedAt)
                    }

                    // Both flags are cleared because registration covers the refresh and anonymous
                    // updates as well.
                    deviceWithToken.needsRefresh = false
                    deviceWithToken.needsAnonymousUpdate = false
                    manager.dbWrapper.safeDbCall(saveDeviceFlags(deviceWithToken))
                    return result
                }
                // On failure the flags stay set, so the next sync retries.
                return result
            }
        }
        if (deviceWithToken.needsRefresh) {
            val refreshResponse = manager.jwtManager.refreshToken(deviceWithToken.deviceToken, forceRefresh)
            if (refreshResponse == null){
                return AppticsResponse.createFailureResponse()
            } else{
                // On success, control falls through to the anonymous update step instead of
                // returning.
                val response = manager.registerOrUpdateDevice(deviceWithToken, refreshResponse, isUpdate = true)
                if (response.success) {
                    deviceWithToken.needsRefresh = false
                    manager.dbWrapper.safeDbCall(markTokenRefreshed(deviceWithToken))
                } else return response
            }
        }
        if (!deviceWithToken.needsAnonymousUpdate) {
            return AppticsResponse.createSuccessResponse()
        }
        val authTokenResponse = manager.jwtManager.refreshToken(deviceWithToken.authToken, forceRefresh)
        return if (authTokenResponse == null){
            AppticsResponse.createFailureResponse()
        } else{
            // The anonymous update runs on the IO dispatcher, and its flag is cleared only if it
            // succeeds.
            withContext(Dispatchers.IO) {
                updateAnonymousDevice(manager, deviceWithToken, authTokenResponse)
            }.also { response ->
                if (response.success) {
                    deviceWithToken.needsAnonymousUpdate = false
                    manager.dbWrapper.safeDbCall(clearAnonymousFlag(deviceWithToken))
                }
            }
        }
    }
}
