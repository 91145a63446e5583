/*
 * Posts one feedback to the feedback/add endpoint. Device meta and the feedback's stored info JSON
 * are merged into one JSON string, which buildGzipJwt packs and the request sends URL-encoded as
 * the feedinfo query parameter. Auth and the map and ap ids go in headers. Whether a user is
 * attached decides which identity parameters are added, and the response is returned unchanged.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.buildGzipJwt
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.rsaEncrypt
import com.zoho.apptics.core.user.AppticsUserInfo
import java.net.URLEncoder
import org.json.JSONObject

internal suspend fun FeedbackManagerImpl.sendFeedbackRequest(
    network: AppticsNetwork,
    authToken: String,
    deviceInfo: AppticsDeviceInfo,
    userInfo: AppticsUserInfo?,
    feedback: FeedbackEntity,
    feedbackManagerImpl: FeedbackManagerImpl
): AppticsResponse {
    // getMetaJson must not return null here, or !! throws before any request is built;
    // feedInfoJson must also be valid JSON text, or the JSONObject constructor throws.
    val metaStr = JSONObject()
            .apply {
                put("meta", deviceInfo.getMetaJson()!!)
                put("feedinfo", JSONObject(feedback.feedInfoJson))
            }.toString()

    val headers = hashMapOf(
        "Authorization" to "Bearer $authToken",
        "mapid" to deviceInfo.mapId,
        "apid" to deviceInfo.apid,
    )
    // The guestmam header is added only for a non-empty value, and then as the text rsaEncrypt
    // returns.
    if (feedback.guestMam.isNotEmpty()) {
        headers["guestmam"] = rsaEncrypt(feedbackManagerImpl.context, feedback.guestMam)
    }
    headers["Content-Encoding"] = "application/gzip"
    // Identified users send their device id and user id, anonymous ones the anonymous device id
    val deviceId = if (userInfo != null) deviceInfo.deviceId else null
    // A blank customer group id counts as absent, so that parameter is left out.
    val customerGroupId =
        if (userInfo != null && userInfo.customerGroupId.isNotBlank()) userInfo.customerGroupId else null
    val anonDeviceId = if (userInfo == null) deviceInfo.anonDeviceId else null
    val userId = userInfo?.userId
    val body = buildGzipJwt(feedbackManagerImpl.context, metaStr)
    // The path carries the app secret and the account id; sendRequest gets false as its second
    // argument, as the attachment upload does.
    return network.sendRequest(AppticsRequest.Builder("/sdk/v1/${getAppticsSecret()}/${getAppticsAccountId()}/feedback/add")
        .apply {
            this.headers = headers
            queryParams = hashMapOf(
                "feedinfo" to URLEncoder.encode(body),
                "appversionid" to deviceInfo.appVersionId,
                "frameworkid" to deviceInfo.frameworkId
            ).also {
                // Each optional id is added only when non-null: with a user, deviceid and userid,
                // plus customergroupid if set; without one, only anondeviceid.
                if (deviceId != null) {
                    it["deviceid"] = deviceId
                }
                if (anonDeviceId != null) {
                    it["anondeviceid"] = anonDeviceId
                }
                if (customerGroupId != null) {
                    it["customergroupid"] = customerGroupId
                }
                if (userId != null) {
                    it["userid"] = userId
                }
            }
        }
        .build(), false)
}
