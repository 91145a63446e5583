/*
 * Runs a caller-supplied network block on the IO dispatcher, handing it the network client, a JWT
 * and the stored device and optional user records. Both entry points load the records by row id,
 * take a token from the JWT manager keyed on the device id, then call the block. The strict path
 * returns a failure response as soon as a record or token is missing. The continuation path syncs
 * the device first, can fall back to freshly collected device data, and retries once after an
 * expired session token.
 */
package com.zoho.apptics.core.network

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.jwt.AppticsJwtManager
import com.zoho.apptics.core.user.AppticsUserInfo
import com.zoho.apptics.core.user.AppticsUserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppticsAuthProtocolImpl(
    private val network: AppticsNetwork,
    private val jwtManager: AppticsJwtManager,
    private val deviceManager: AppticsDeviceManager,
    private val userManager: AppticsUserManager
): AppticsAuthProtocol {
    /**
     * A userRowId of -1 means no user, so the block gets null for the user; otherwise every lookup
     * must succeed before the block runs.
     */
    override suspend fun sendAuthRequest(deviceRowId: Int, userRowId: Int, block: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse): AppticsResponse {
        return withContext(Dispatchers.IO) {
            var userInfo: AppticsUserInfo? = null
            val deviceInfo = deviceManager.getDeviceInfo(deviceRowId) ?: return@withContext AppticsResponse.createFailureResponse()
            // The pre-fetched path never syncs the device, so a device the server has not
            // registered yet fails the request instead of being repaired.
            if (deviceInfo.deviceId.isEmpty()) {
                return@withContext AppticsResponse.createFailureResponse()
            }

            if (userRowId != -1) {
                userInfo = userManager.getUserWithRowId(userRowId)
                // A stored user with a null or empty userId is rejected here as well as a missing
                // row.
                if (userInfo == null || userInfo.userId.isNullOrEmpty()) {
                    return@withContext AppticsResponse.createFailureResponse()
                }
            }

            val jwt = jwtManager.refreshToken(deviceInfo.deviceId)?.token
                ?: return@withContext AppticsResponse.createFailureResponse()
            return@withContext block(network, jwt, deviceInfo, userInfo)
        }
    }

    /**
     * The block may run twice here, so it should tolerate being repeated.
     */
    override suspend fun sendAuthRequestWithContinuation(deviceRowId: Int, userRowId: Int, block: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse): AppticsResponse {
        return withContext(Dispatchers.IO) {
            // Unlike the pre-fetched path, the device is synced with the server first.
            deviceManager.syncDeviceWithRetry()
            var userInfo: AppticsUserInfo? = null
            // Only a missing user row fails this path; an empty userId is passed through.
            if (userRowId != -1) {
                userInfo = userManager.getUserWithRowId(userRowId)
                    ?: return@withContext AppticsResponse.createFailureResponse()
            }
            // Fall back to the freshly collected device info when the stored one is not registered.
            val currentDeviceInfo = deviceManager.getDeviceInfo(deviceRowId)
                ?.takeIf { it.deviceId.isNotEmpty() }
                ?: deviceManager.collectDeviceData()
                ?: return@withContext AppticsResponse.createFailureResponse()
            // Freshly collected data can still carry an empty deviceId, so it is checked again.
            if (currentDeviceInfo.deviceId.isEmpty()) return@withContext AppticsResponse.createFailureResponse()

            var jwt = jwtManager.refreshToken(currentDeviceInfo.deviceId)?.token
                ?: return@withContext AppticsResponse.createFailureResponse()
            val response = block(network, jwt, currentDeviceInfo, userInfo)

            // A failed response with SESSION_TOKEN_EXPIRED falls through to the retry; a failure
            // with any other status is returned unchanged.
            if (response.success || response.statusCode != AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED) {
                return@withContext response
            }
            // Retry once with a forcibly refreshed token.
            jwt = jwtManager.refreshToken(currentDeviceInfo.deviceId, true)?.token
                ?: return@withContext AppticsResponse.createFailureResponse()
            // The second response is returned whatever its status, so there is at most one retry.
            return@withContext block(network, jwt, currentDeviceInfo, userInfo)
        }
    }
}
