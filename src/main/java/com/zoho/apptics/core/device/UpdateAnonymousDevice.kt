/*
 * Sends the anonymous device's registration details to the server with a bearer token supplied by
 * the caller. The request uses the device's mapId, apId and anonymousId, together with the
 * configured portal, project, app key and platform.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.generateJwt
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsAppKey
import com.zoho.apptics.core.getAppticsPlatformName
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsResponse

internal suspend fun AppticsDeviceManagerImpl.updateAnonymousDevice(
    deviceInfo: AppticsDeviceInfo,
    authToken: String
): AppticsResponse {
    return try {
        // The registration body JSON is turned into a JWT, which is sent in place of the raw body.
        val jwtToken = generateJwt(context, deviceInfo.deviceRegistrationBodyJson.toString())
        val authorizationValue = "Bearer $authToken"
        val request = AppticsHttpService.updateAnonDevice(
            authorizationValue,
            deviceInfo.mapId,
            deviceInfo.apId,
            deviceInfo.anonymousId,
            jwtToken,
            portal = getAppticsSecret(),
            project = getAppticsAccountId(),
            appKey = getAppticsAppKey(context),
            platform = getAppticsPlatformName(context)
        )
        network.sendRequest(request, false)
    } catch (t: Throwable) {
        // Any throwable, from JWT generation or from the network call, is returned as a failure
        // response instead of reaching the caller.
        AppticsResponse.createFailureResponse()
    }
}
