/*
 * Obtains a new bearer token from the Apptics service. fetchToken builds the request body and
 * hands it to callFetchTokenApi. That method reads the stored random id from the preferences,
 * RSA-encrypts it, turns the body into a JWT and sends a bearer-token request through the network
 * layer. Every failure along that path becomes a failure response, so callers only need to test
 * success.
 */
package com.zoho.apptics.core.jwt

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.generateJwt
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsAppKey
import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.getAppticsPlatformName
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.featureFlags.FeatureFlags
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.rsaEncrypt
import org.json.JSONObject

/**
 * Holds the context, network client and preferences that callFetchTokenApi reads on each call.
 */
internal class FreshTokenGenerator(
    @SuppressLint("StaticFieldLeak") val context: Context,
    val featureFlag: FeatureFlags,
    val appticsNetwork: AppticsNetwork,
    val preferences: SharedPreferences
) {

    /**
     * A new bearer token for this app install, or null when the request fails; the body carries
     * the app version and the advertising id, as the refresher's does.
     */
    suspend fun fetchToken(): String? {
        val body = JSONObject().apply {
            put("appversionid", context.getAppticsPlatformName())
            put("aaid", context.getAppticsDataProcessor().getAaid())
        }
        val response = callFetchTokenApi(body)
        if (!response.success) return null
        // optString yields an empty string, not null, when a successful response lacks a token
        // field.
        return response.data.optString("token")
    }

    suspend fun callFetchTokenApi(requestBody: JSONObject): AppticsResponse {
        // Without a stored and encryptable random id no token can be requested.
        val randomId = preferences.getString("randomId", null) ?: return AppticsResponse.createFailureResponse()
        // runCatching turns any encryption exception into null, so an encryption failure also ends
        // in a failure response rather than a throw.
        val encryptedRandomId = runCatching { context.rsaEncrypt(plainText = randomId) }.getOrNull() ?: return AppticsResponse.createFailureResponse()
        return try {
            val clientId = context.getAppticsDataProcessor().clientId
            val clientSecret = context.getAppticsDataProcessor().clientSecret
            val encodedContent = requestBody.toString()
            val zdt = context.generateJwt(encodedContent)
            val accountId = getAppticsSecret()
            val orgId = getAppticsAccountId()
            val appName = context.getAppticsPlatformName()
            val appId = context.getAppticsAppKey()
            AppticsHttpService.getBearerToken(
                clientId,
                clientSecret,
                encryptedRandomId,
                zdt,
                accountId,
                orgId,
                appId,
                appName
            ).let { appticsRequest ->
                appticsNetwork.sendRequest(appticsRequest, false)
            }
        } catch (e: Throwable) {
            // Catching Throwable means errors from the processor lookups, JWT generation or the
            // network call all become a failure response instead of reaching the caller.
            AppticsResponse.createFailureResponse()
        }
    }

}
