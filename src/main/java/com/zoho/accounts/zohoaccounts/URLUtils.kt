/*
 * Builds OAuth authorize, token and sign-up URLs for the accounts server from IAMConfig settings.
 * getAuthUrl gathers fixed OAuth parameters, the stored public key, an optional MDM token and
 * encrypted device details, and then lets caller parameters override them. getSignUpUrl embeds
 * that auth URL as its serviceurl parameter and targets either a stored custom sign-up URL or the
 * register path under the base URL. All of these URLs pass through appendQueryParams, which drops
 * null values.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.net.Uri
import android.os.Build
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class URLUtils {
    companion object {
        /**
         * Keeps any query already on uri and adds each non-null entry, encoded by Uri.Builder, in
         * HashMap iteration order rather than insertion order; for example, {a=1, b=null} adds
         * only a=1.
         */
        fun appendQueryParams(uri: Uri, queryParams: HashMap<String, String?>): Uri {
            val uriBuilder = uri.buildUpon()
            for (key in queryParams.keys) {
                if (queryParams[key] != null)
                    uriBuilder.appendQueryParameter(key, queryParams[key])
            }
            return uriBuilder.build()
        }

        /**
         * Returns null on any failure, including a failure during encryption, and
         * appendQueryParams then leaves verify_app out of the auth URL.
         */
        internal fun getEncryptedDeviceInfo(context: Context): String? {
            try {
                val deviceModel = Build.MODEL
                val deviceName = Build.BRAND
                val apkId = context.packageName
                val deviceNameFinal = deviceModel + deviceName
                val `object` = JSONObject()
                // A JSONException is swallowed, so the fields already put are still encrypted.
                try {
                    `object`.put("deviceModel", deviceModel)
                    `object`.put("packageName", apkId)
                    `object`.put("deviceName", deviceNameFinal)
                    `object`.put("timestamp", System.currentTimeMillis())
                    // deviceId is added only when the helper returns a non-null value.
                    if (DeviceIDHelper.getDeviceId(context) != null) {
                        `object`.put("deviceId", DeviceIDHelper.getDeviceId(context))
                    }
                } catch (ignored: JSONException) {
                }
                return CryptoUtil.encrypt(context, `object`.toString(), true)
            } catch (e: Exception) {
                return null
            }
        }

        internal fun getCurrentUserId(context: Context, currentUserData: UserData?): String? {
            // Returns the user's accounts base URL, or the configured base URL when the user data
            // or its URL is null.
            return currentUserData?.accountsBaseURL ?: IAMConfig.instance.getBaseUrl()
        }

        internal fun getTokenUrl(baseUrl: String): String {
            return Uri.parse("$baseUrl/oauth/v2/token").toString()
        }

        internal fun getAuthUrl(context: Context, serviceUrl: String?, queryParams: HashMap<String, String?>?): String {
            val mandatoryParams = HashMap<String, String?>()
            val iamConfig = IAMConfig.instance
            // When omitScope is set, scope is left out; a null serviceUrl would also be dropped
            // later by appendQueryParams.
            if(!iamConfig.omitScope){
                mandatoryParams["scope"] = serviceUrl
            }
            mandatoryParams["client_id"] = iamConfig.clientId
            mandatoryParams["redirect_uri"] = iamConfig.redirectUrl
            mandatoryParams["response_type"] = "code"
            mandatoryParams["ss_id"] = PreferenceHelper.getString(context, "publickey")
            mandatoryParams["access_type"] = "offline"
            if(iamConfig.mdmData != null){
                mandatoryParams.put("token", Util.generateMdmToken())
            }

            mandatoryParams["verify_app"] = getEncryptedDeviceInfo(context)

            // Caller parameters are put last, so they replace mandatory ones with the same name;
            // for example, passing response_type overrides "code". A null or empty map adds
            // nothing.
            if (queryParams?.isEmpty() == false) {
                mandatoryParams.putAll(queryParams)
            }
            val uri = Uri.parse("${iamConfig.getBaseUrl()}/oauth/v2/mobile/auth")
            return appendQueryParams(uri, mandatoryParams).toString()
        }

        internal fun getSignUpUrl(context: Context, queryParams: HashMap<String, String?>?): String {
            val url: String?
            val params = HashMap<String, String?>()
            if(queryParams != null){
                params.putAll(queryParams)
            }

            val iamConfig = IAMConfig.instance
            // Set after the caller parameters are copied, so it overrides any IAM_CID the caller
            // passed.
            params["IAM_CID"] = iamConfig.clientId

            var authServiceParams: HashMap<String, String?>? = null
            if (Util.isOneAuthApp(context)) {
                authServiceParams = HashMap()
                authServiceParams["is_new_app"] = "true"
            }
            // response_type is always set, so the auth URL already has a query and "&" extends it.
            // The whole string is then encoded as one serviceurl value.
            params["serviceurl"] = getAuthUrl(context, iamConfig.scopes, authServiceParams) + "&forcelogout=true"

            // check for custom sign up url
            if(iamConfig.hasCustomSignUp) {
                var signUpUrl = context.getSharedPreferences("iamlib.properties", Context.MODE_PRIVATE).getString("custom_sign_up_url", null)
                var signUpCnUrl = context.getSharedPreferences("iamlib.properties", Context.MODE_PRIVATE).getString("custom_sign_up_cn_url", null)
                // When no China URL is stored, one is derived by appending ".cn" to the host and
                // keeping the protocol and file, so host a.b.com becomes a.b.com.cn. A malformed
                // stored URL leaves both values unchanged.
                if (signUpCnUrl == null) {
                    try {
                        val url = URL(signUpUrl)
                        val portalName = url.host
                        val newPortalName = "$portalName.cn"
                        val urlObj = URL(url.protocol, newPortalName, url.file)
                        signUpCnUrl = urlObj.toString()
                        // The derived URL replaces the sign-up URL only for China configurations.
                        if(iamConfig.isCN) {
                            signUpUrl = signUpCnUrl
                        }
                    } catch (e: MalformedURLException) {
                    }
                } else if (iamConfig.isCN) {
                    signUpUrl = signUpCnUrl
                }
                val uri = Uri.parse(signUpUrl)
                url = appendQueryParams(uri, params).toString()
                return url
            }

            params["servicename"] = "aaaserver"
            val uri = Uri.parse("${iamConfig.getBaseUrl()}/register")
            url = appendQueryParams(uri, params).toString()
            return url
        }
    }
}
