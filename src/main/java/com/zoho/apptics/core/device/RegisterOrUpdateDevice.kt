package com.zoho.apptics.core.device

import com.zoho.apptics.core.generateJwt
import com.zoho.apptics.core.getAppId
import com.zoho.apptics.core.getAppKey
import com.zoho.apptics.core.getAppticsAppKey
import com.zoho.apptics.core.getAppticsPlatformName
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.rsaEncrypt

/**
 *   - Register or update the device to server.
 *   - On success, stores the device id, os version id, timezone id, model id and device type id
 *     returned by the server into the device info, and the anonymous id when not unlinking.
 *
 *   @param deviceInfo :   [AppticsDeviceInfo] object.
 *   @param accessToken : [String] access token of the device.
 *   @param isNewDevice : [Boolean] tells whether this is new device or its update process.
 *   @param unlinking :   [Boolean] tells   whether the current available userid is removed.
 *
 *   @return : [AppticsResponse] returned from the server, or a failure response if the request failed.
 */
internal suspend fun AppticsDeviceManagerImpl.registerOrUpdateDevice(deviceInfo: AppticsDeviceInfo, accessToken: String, isNewDevice: Boolean, unlinking: Boolean): AppticsResponse? {
    // Any exception while building the body, encrypting or sending becomes null, which leads to
    // the failure response at the end.
    val response: AppticsResponse? = kotlin.runCatching {
        val body = deviceInfo.deviceRegistrationBodyJson.toString()
        val jwt = generateJwt(context, body)
        val header = "Bearer $accessToken"
        // The device id is sent only for a new device or when unlinking; the flag before the
        // tracking state is false only for an update that is unlinking.
        network.sendRequest(
            AppticsHttpService.addDevice(header, deviceInfo.accountId, deviceInfo.appKey, rsaEncrypt(context, deviceInfo.encryptionKey), isNewDevice || !unlinking, trackingState.getTrackingState().toString(), if (unlinking || isNewDevice) deviceInfo.deviceId else null, jwt, appKey, appId, getAppticsAppKey(context), getAppticsPlatformName(context)),
            false
        )
    }.getOrNull()
    if(response != null) {
        if (response.success) {
            // The tracking flag is cleared only after a successful response.
            trackingState.setTracking(false)
            with(deviceInfo){
                deviceId = response.data.optString("deviceid") ?: ""
                osVersionId = response.data.optLong("osversionid", -1L)
                timeZoneId = response.data.optLong("timezoneid", -1L)
                modelId = response.data.optLong("modelid", -1L)
                // Ids the server leaves out are stored as -1.
                deviceTypeId = response.data.optLong("devicetypeid", -1)
                isRegistered = true
                // When unlinking, the anonymous id is left as it was.
                if(!unlinking) anonymousId = response.data.optString("anonymousid") ?: ""
            }
        }
        // A response that arrived but failed is returned as is, leaving the device info unchanged.
        return response
    }
    return AppticsResponse.createFailureResponse()
}
