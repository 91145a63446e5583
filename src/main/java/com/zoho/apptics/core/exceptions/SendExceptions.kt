/*
 * Builds an authenticated upload for a JSON array of exceptions and sends it over the network
 * object handed to the auth callback. Both branches assemble the same request from the token,
 * device info, user info, secret and account id. They differ only in which auth call wraps them
 * and in the flag passed to sendRequest. The result of sendRequest is the callback's value.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsResponse
import org.json.JSONArray

internal suspend fun ExceptionManagerImpl.sendExceptions(
    usePreFetchedValues: Boolean,
    appId: Int,
    projectId: Int,
    exceptions: JSONArray,
    exceptionType: ExceptionManagerImpl.ExceptionType
): AppticsResponse {
    // recordCrash passes isForUnitTest here, so true selects the pre-fetched-values auth call and
    // false selects the continuation-based one.
    return if (usePreFetchedValues) {
        DebugLogger.logDebug("AppticsCrashTracker - Called \"makeRequestWithAuthUsingPreFetchedValues\" method.")
        appticsAuthProtocol.sendAuthRequest(appId, projectId) { network, token, deviceInfo, userInfo ->
            val appInForeground = AppticsModule.isAppInForeground
            // The raw token gets the Bearer scheme prefix before it goes into the request.
            val bearerToken = "Bearer $token"
            val exceptionTypeValue = exceptionType.type
            val appId =
                deviceInfo.deviceId
            val pkgName = context.packageName
            // Identity depends on whether userInfo is present. If it is, the device id is sent as
            // the user device id and anonDeviceId is null. If userInfo is null, it is the reverse,
            // so at most one of the two is set.
            val userDeviceId = userInfo?.let { deviceInfo.deviceId }
            // A blank customer group is sent as null rather than as an empty value.
            val customerGroupId = userInfo?.takeIf { it.customerGroupId.isNotBlank() }?.customerGroupId
            val anonDeviceId = if (userInfo == null) deviceInfo.anonDeviceId else null
            val userId = userInfo?.userId
            // The body is built from the exception array together with this manager and the device
            // info.
            val body = ExceptionManagerImpl.buildRequestBody(this, exceptions, deviceInfo)
            val secretKey = getAppticsSecret()
            val accountId = getAppticsAccountId()

            // The arguments are positional, so their order must match createExceptionRequest
            // exactly (they were given in another request's order: foreground flag, device id, app
            // version, email, model and country; they follow createExceptionRequest now).
            val request = AppticsHttpService.createExceptionRequest(
                exceptionType == ExceptionManagerImpl.ExceptionType.ANR,
                exceptionTypeValue,
                bearerToken,
                deviceInfo.mapId,
                deviceInfo.apId,
                pkgName,
                userDeviceId,
                anonDeviceId,
                customerGroupId,
                userId,
                body,
                secretKey,
                accountId,
                deviceInfo.frameworkId,
                deviceInfo.appVersionId,
            )
            // This response is the callback's last expression; this branch passes true as the
            // second argument, where the other branch passes false.
            network.sendRequest(request, true)
        }

    } else {
        DebugLogger.logDebug("AppticsCrashTracker - Called \"makeNetworkRequestWithAuth\" method.")
        // This branch repeats the steps above, except that the auth call is the continuation-based
        // variant.
        appticsAuthProtocol.sendAuthRequestWithContinuation(appId, projectId) { network, token, deviceInfo, userInfo ->
            val appInForeground = AppticsModule.isAppInForeground
            val bearerToken = "Bearer $token"
            // The type's raw value is sent alongside a separate ANR flag computed from the same
            // enum.
            val exceptionTypeValue = exceptionType.type
            val appId =
                deviceInfo.deviceId
            val pkgName = context.packageName
            val userDeviceId = userInfo?.let { deviceInfo.deviceId }
            val customerGroupId = userInfo?.takeIf { it.customerGroupId.isNotBlank() }?.customerGroupId
            val anonDeviceId = if (userInfo == null) deviceInfo.anonDeviceId else null
            val userId = userInfo?.userId
            val body = ExceptionManagerImpl.buildRequestBody(this, exceptions, deviceInfo)
            val secretKey = getAppticsSecret()
            val accountId = getAppticsAccountId()

            val request = AppticsHttpService.createExceptionRequest(
                exceptionType == ExceptionManagerImpl.ExceptionType.ANR,
                exceptionTypeValue,
                bearerToken,
                deviceInfo.mapId,
                deviceInfo.apId,
                pkgName,
                userDeviceId,
                anonDeviceId,
                customerGroupId,
                userId,
                body,
                secretKey,
                accountId,
                deviceInfo.frameworkId,
                deviceInfo.appVersionId,
            )
            network.sendRequest(request, false)
        }
    }
}
