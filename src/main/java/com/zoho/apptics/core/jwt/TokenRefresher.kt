/*
 * Obtains a fresh JWT for an AppticsJwtInfo record from the Apptics backend and stores it back in
 * the database. refreshToken drives the flow: getRefreshTokenRequestBody builds the JSON body
 * (with putDeviceDetails adding device and user fields), callFetchTokenApi signs and sends it, and
 * processResponse pulls the token out and persists it. The request body takes one of two forms
 * depending on info.token: a re-encrypted session token while a token exists, or the registered
 * device uuid once the token has been cleared.
 */
package com.zoho.apptics.core.jwt

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.featureFlags.FeatureFlags
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.generateJwt
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsAppKey
import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.getAppticsPlatformName
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.rsaDecrypt
import com.zoho.apptics.core.rsaEncrypt
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no mutable state of its own; each call reads and writes the passed AppticsJwtInfo and the
 * jwt table.
 */
internal class TokenRefresher(
    private val context: Context,
    private val appticsDB: AppticsDBWrapper,
    private val featureFlags: FeatureFlags,
    private val appticsNetwork: AppticsNetwork,
    private val preferences: SharedPreferences,
){
    internal suspend fun refreshToken(info: AppticsJwtInfo):String?{
        // The body is built before the token is cleared, so the first attempt uses the session
        // token path if a token was stored.
        val jsonObject= getRefreshTokenRequestBody(info)?:return null
        // Blanking and persisting the token here means any later rebuild of the body takes the
        // uuid path.
        info.token=""
        appticsDB.safeDbCall {
            it.jwtDao().update(info)
        }
        val response=callFetchTokenApi(jsonObject)
        // For each user id that parses as a Long, setUserName is called, and a single retry
        // follows if at least one did. If none were numeric, control falls through and the
        // original failed response reaches processResponse.
        if(response.statusCode == AppticsResponse.StatusCodes.INVALID_DATA) {
            var updated = false
            info.userIds.forEach {
                try {
                    it.toLong()
                    AppticsCoreGraph.getAppticsUserManager().setUserName(it)
                    updated = true
                } catch (e: Exception) {
                    // ids that are not numeric are skipped
                }
            }
            if(updated){
                val jsonObject= getRefreshTokenRequestBody(info)?:return null
                val newResponse=callFetchTokenApi(jsonObject)
                return processResponse(newResponse,info)
            }
        }
        // Retries once with the uuid-based body, because the token was cleared above.
        if(response.statusCode == AppticsResponse.StatusCodes.REFRESH_TOKEN_EXPIRED) {
            val newJsonObject= getRefreshTokenRequestBody(info)?:return null
            val newResponse=callFetchTokenApi(newJsonObject)
            return processResponse(newResponse,info)
        }
        return processResponse(response,info)
    }

    private suspend fun callFetchTokenApi(jsonObject: JSONObject): AppticsResponse{
        // A missing "randomId" preference, or a failure to encrypt it, gives a failure response
        // without any network call.
        val prefixIV = preferences.getString("randomId",null)
        val authKey =  prefixIV?.let { runCatching { context.rsaEncrypt(it) }.getOrNull() }
        if(authKey == null)
            return AppticsResponse.createFailureResponse()
        // Any exception while building or sending the request also becomes a failure response, so
        // callers only need to check success.
        return runCatching {
            AppticsHttpService.getBearerToken(
                apiUrl = getAppticsDataProcessor().getApiUrl(),
                authToken = getAppticsDataProcessor().getAuthToken(),
                authKey = authKey,
                jwtToken = context.generateJwt(jsonObject.toString()),
                appliedTime = getAppticsSecret(),
                accountId = getAppticsAccountId(),
                appKey = getAppticsAppKey(context),
                platformName = getAppticsPlatformName(context)
            ).let { appticsNetwork.sendRequest(it, false) }
        }.getOrNull() ?: AppticsResponse.createFailureResponse()
    }

    private suspend fun getRefreshTokenRequestBody(jwtInfo: AppticsJwtInfo):JSONObject? = withContext(Dispatchers.IO) {
        runCatching {
            JSONObject().apply {
                put("appversionid", getAppticsPlatformName(context))
                put("aaid", getAppticsDataProcessor().getAaid())
                // A JWT is header.payload.signature, so index 1 is the payload. It is
                // Base64-decoded with flag 0, parsed as JSON, and its sessionToken is
                // RSA-decrypted. A token without a dot throws, and runCatching turns that into a
                // null body.
                val refreshToken = if(jwtInfo.token == ""){
                    null
                }else{
                    val jwtToken = jwtInfo.token
                    val authToken = jwtToken.split(".")[1]
                    val data = Base64.decode(authToken, 0)
                    val authData = data.toString(Charsets.UTF_8)
                    val jsonObject = JSONObject(authData)
                    context.rsaDecrypt(jsonObject.getString("sessionToken"))
                }
                if(refreshToken == null){
                    // The device row is looked up by mappedDeviceId for anonymous records (or ""
                    // if that is null) and by deviceId otherwise. A missing row or a missing
                    // registered uuid makes the whole body null.
                    appticsDB.safeDbCall {
                        it.deviceDao().getDeviceInfo(if(jwtInfo.isAnonymous) jwtInfo.mappedDeviceId ?: "" else jwtInfo.deviceId)
                    } ?: return@runCatching  null
                    val deviceInfoRegisteredInApptics = appticsDB.safeDbCall {
                        it.deviceDao().getRegisteredUuid()
                    } ?: return@runCatching  null
                    put("uuid", context.rsaEncrypt(deviceInfoRegisteredInApptics))
                    putDeviceDetails(this,jwtInfo, checkUserName = true)
                }
                else {
                    put("sessionToken", context.rsaEncrypt(refreshToken))
                    putDeviceDetails(this,jwtInfo,checkUserName = false)
                }
            }
        }.getOrNull()
    }

    private suspend fun putDeviceDetails(jsonObject: JSONObject,jwtInfo: AppticsJwtInfo, checkUserName:Boolean){
        // Anonymous records send mappedDeviceId as deviceid and their own deviceId as
        // anondeviceid, plus the time, and never carry user ids.
        if(jwtInfo.isAnonymous) {
            jsonObject.put("deviceid", jwtInfo.mappedDeviceId)
            jsonObject.put("anondeviceid",jwtInfo.deviceId)
            jsonObject.put("time",jwtInfo.time)
            return
        }
        jsonObject.put("deviceid",jwtInfo.deviceId)
        if (jwtInfo.userIds.isNotEmpty()){
            val userIds = JSONArray()
            jwtInfo.userIds.forEach {
                // Only on the uuid path, user ids for which setUserId returns null or a removed
                // user are dropped. For example, ids [a, b] with b removed send only [a].
                if(checkUserName) {
                    val userInfo = AppticsCoreGraph.getAppticsUserManager().setUserId(it)
                    if(userInfo == null || userInfo.isRemoved){
                        return@forEach
                    }
                }
                userIds.put(it)
            }
            // "userids" is left out entirely when every id was filtered away.
            if (userIds.length() > 0)
                jsonObject.put("userids", userIds)
        }
    }
    private suspend fun processResponse(response: AppticsResponse, jwtInfo: AppticsJwtInfo):String? = withContext(Dispatchers.IO){
        if(!response.success)
            return@withContext null
        // Anonymous records read "anon_token", others "token". optString yields "" when the key is
        // absent.
        val jwt_token = if(jwtInfo.isAnonymous)  response.data.optString("anon_token") else response.data.optString("token")
        if(jwt_token.isEmpty().not()) {
            jwtInfo.tokenFetchedTime = System.currentTimeMillis()
            jwtInfo.token = jwt_token
            appticsDB.safeDbCall {
                it.jwtDao().update(jwtInfo)
            }
        }
        // A successful response without a token returns "" rather than null, and nothing is stored
        // in that case.
        return@withContext jwt_token
    }

}
