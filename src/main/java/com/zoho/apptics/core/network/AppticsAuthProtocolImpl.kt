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
     * All work runs on the IO dispatcher; every missing prerequisite yields a failure response and
     * never throws.
     */
    override suspend fun makeRequestWithAuthUsingPreFetchedValues(appId: Int, userId: Int, function: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse): AppticsResponse {
        return withContext(Dispatchers.IO) {
            var userInfo: AppticsUserInfo? = null
            val deviceInfo = deviceManager.updateState(appId) ?: return@withContext AppticsResponse.createFailureResponse()
            // The pre-fetched path never calls fetchDeviceInfo, so stored device state missing any
            // of these values fails the request instead of being repaired.
            if(
                deviceInfo.sessionId == -1L ||
                deviceInfo.tokenExpiry == -1L ||
                deviceInfo.userToken.isEmpty() ||
                deviceInfo.orgId == -1L ||
                deviceInfo.deviceId == -1L
            ) {
                return@withContext AppticsResponse.createFailureResponse()
            }

            if(userId != -1) {
                userInfo = userManager.setUserType(userId)
                if(userInfo?.userId?.isEmpty() == true) {
                    return@withContext AppticsResponse.createFailureResponse()
                }
                else if(userInfo != null && userInfo.email.isNullOrBlank().not() && userInfo.name.isBlank()) {
                    return@withContext AppticsResponse.createFailureResponse()
                }
            }

            // A value of -1 for userId means no user, so the device token signs the request and
            // userInfo stays null.
            val token = if(userId != -1) deviceInfo.userToken else deviceInfo.deviceToken
            val jwt = jwtManager.refreshToken(token) ?: return@withContext AppticsResponse.createFailureResponse()
            return@withContext function(network, jwt, deviceInfo, userInfo)
        }
    }

    override suspend fun makeNetworkRequestWithAuth(appId: Int, userId: Int, function: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse): AppticsResponse {
        return withContext(Dispatchers.IO) {
            val deviceInfo = deviceManager.updateState(appId) ?: return@withContext AppticsResponse.createFailureResponse()
            var userInfo: AppticsUserInfo? = null
            // Unlike the pre-fetched path, device and user registration run first, and a failed
            // registration response is returned unchanged.
            var response = deviceManager.fetchDeviceInfo()
            if(response.success.not()) {
                return@withContext response
            }

            if(userId != -1) {
                response = userManager.setUserProperty(userId, false)
                if(response.success.not()) {
                    return@withContext response
                }
                userInfo = userManager.setUserType(userId)
            }
            // This throws rather than returning a failure response when no device data can be
            // collected.
            val latestDeviceInfo = deviceManager.collectDeviceData()
                ?: throw IllegalStateException("Apptics current device info is null.")

            // Fall back to the freshly collected device info when the stored one is incomplete.
            val currentDeviceInfo = deviceInfo
                .takeIf {
                    it.sessionId != -1L
                    && it.tokenExpiry != -1L
                    && it.userToken.isNotEmpty()
                    && it.orgId != -1L
                    && it.deviceId != -1L
                } ?: latestDeviceInfo

            // Either source of device info must carry a device key; otherwise the request fails
            // before any token refresh.
            if(currentDeviceInfo.deviceKey == null) return@withContext AppticsResponse.createFailureResponse()

            val token = if(userId != -1) currentDeviceInfo.userToken else currentDeviceInfo.deviceToken
            var jwt = jwtManager.refreshToken(token) ?: return@withContext AppticsResponse.createFailureResponse()
            response = function(network, jwt, currentDeviceInfo, userInfo)

            // Any failure other than an expired session is returned without retrying.
            if(response.success || response.statusCode != AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED) {
                return@withContext response
            }

            else {
                // Retry once with a forcibly refreshed token.
                val newToken = if(userId != -1) currentDeviceInfo.userToken else currentDeviceInfo.deviceToken
                // Only one retry is made: if the forced refresh still yields an expired-session
                // response, that response is returned as is.
                jwt = jwtManager.refreshToken(newToken, true) ?: return@withContext AppticsResponse.createFailureResponse()
                return@withContext function(network, jwt, currentDeviceInfo, userInfo)
            }
        }
    }
}
