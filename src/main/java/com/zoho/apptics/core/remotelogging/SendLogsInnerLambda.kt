/*
 * Builds and sends one gzip-compressed log upload request as a five-argument suspending function.
 * invoke copies a network client, auth token, device info and user info into a fresh instance.
 * That instance's first step attaches device metadata to the payload, compresses it, picks
 * identifiers by whether user info exists, and passes the request to makeRequest with itself as
 * the continuation. When the request resumes it, the second step returns the response or rethrows
 * its failure.
 */
package com.zoho.apptics.core.remotelogging

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.encodedToGZip
import com.zoho.apptics.core.getPortalId
import com.zoho.apptics.core.getProjectId
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.core.user.AppticsUserInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import org.json.JSONObject

internal class SendLogsInnerLambda(
    val payload: JSONObject,
    val outer: RemoteLogsManagerImpl, completion: Continuation<Any?>?
) : SuspendLambda(5, completion), (Any?, Any?, Any?, Any?, Any?) -> Any? {
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any? {
        // Each call gets a new instance, so concurrent requests keep their arguments apart; p5 is
        // the caller's continuation that receives the final result.
        val lambda = SendLogsInnerLambda(payload, outer, p5 as Continuation<Any?>?)
        lambda.network = p1 as AppticsNetwork?
        lambda.authToken = p2 as String?
        lambda.deviceInfo = p3 as AppticsDeviceInfo?
        lambda.userInfo = p4 as AppticsUserInfo?
        return lambda.invokeSuspend(Result.success(Unit))
    }


    var network: AppticsNetwork? = null

    var authToken: String? = null

    var deviceInfo: AppticsDeviceInfo? = null

    var userInfo: AppticsUserInfo? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val client = network
                val authToken = this.authToken
                // Device info is required here and a null throws, while network, token and user
                // info may still be null at this point.
                val deviceInfo = this.deviceInfo!!
                val userInfo = this.userInfo
                val meta = deviceInfo.toJSON()!!
                payload.put("meta", meta)
                val compressedByteArray =
                    encodedToGZip(outer.context, payload.toString())

                val isDebugPortal = AppticsModule.isDebug
                val token = "Bearer $authToken"
                // With user info, the real device id and user id are sent; without it, only the
                // anonymous device id is sent, so exactly one device id query parameter is ever
                // set.
                val deviceIdForDebug = if (userInfo != null) deviceInfo.deviceId else null
                // A blank customer group id is left out of the query entirely.
                val groupIdForDebug =
                    if (userInfo != null && userInfo.customerGroupId.isNotBlank()) userInfo.customerGroupId else null

                val deviceIdForRelease = if (userInfo == null) deviceInfo.anonDeviceId else null

                val realUserId = userInfo?.userId
                val portalId = getPortalId()
                val projectId = getProjectId()
                val mapId = deviceInfo.mapId
                val aPId = deviceInfo.apId
                val frameworkId = deviceInfo.frameworkId
                val versionId = deviceInfo.appVersionId
                // Debug mode selects the debug path; for example, portal 5 and project 9 give
                // /sdk/v1/5/9/debug/log/add instead of /sdk/v1/5/9/log/add.
                val endpoint = if (isDebugPortal) {
                    "/sdk/v1/$portalId/$projectId/debug/log/add"
                } else {
                    "/sdk/v1/$portalId/$projectId/log/add"
                }
                val request = AppticsRequest.Builder(endpoint).apply {
                    headers = hashMapOf<String, String>().apply {
                        put("Authorization", token)
                        put("mapid", mapId)
                        put("apid", aPId)
                        put("Content-Encoding", "application/gzip")
                    }
                    queryParams = hashMapOf<String, String>().apply {
                        put("appversionid", versionId.toString())
                        put("frameworkid", frameworkId.toString())
                        if (deviceIdForDebug != null) put("deviceid", deviceIdForDebug)
                        if (deviceIdForRelease != null) put("anondeviceid", deviceIdForRelease)
                        if (groupIdForDebug != null) put("customergroupid", groupIdForDebug)
                        if (realUserId != null) put("userid", realUserId)
                    }
                    body= compressedByteArray
                }.build()
                // These fields are cleared before suspending so the instance stops holding them
                // while the request is in flight.
                this.network = null
                this.authToken = null
                this.deviceInfo = null
                // The label must be set before the call so that a later resume lands in the result
                // branch rather than rebuilding the request.
                this.label = 1
                // If makeRequest suspends, its return value passes that straight back to the
                // caller, and this object is resumed later with the response.
                return client!!.makeRequest(
                    request,
                    this,
                    false
                )
            }
            1 -> {
                // A failed request is rethrown here; otherwise the response is handed up as the
                // result.
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
