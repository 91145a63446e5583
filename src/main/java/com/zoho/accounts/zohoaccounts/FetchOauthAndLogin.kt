/*
 * Posts a form request with the given headers and params, then turns a reply carrying both access
 * and refresh tokens into a signed-in user. The access token is wrapped with an absolute expiry,
 * and the user behind it is fetched through a UserFetchListener. On success the listener saves the
 * user, refresh token, access token and client secret, updates the user flag, notifies any token
 * callback and calls onLoginSuccess. Network failure, missing tokens, a disallowed domain, a
 * missing ZUID and a failed user fetch each end in handleError with signInType.
 */
package com.zoho.accounts.zohoaccounts

import android.util.Base64
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend fun IAMOAuth2SDKImpl.fetchOauthAndLogin(
    url: String,
    headers: HashMap<String, String>,
    params: HashMap<String, String>,
    clientId: String,
    scope: String,
    apiDomain: String,
    signInType: String,
    clientSecret: String
) {
    val networkingUtil = NetworkingUtil.getInstance(context)

    // If no NetworkingUtil instance is returned, this throws NullPointerException instead of
    // reporting through handleError.
    val response = networkingUtil?.postFormWithHeaders(url, headers, params) ?: throw NullPointerException()

    if (response.isSuccess) {
        val body = response.body!!
        if (body.has("access_token") && body.has("refresh_token")) {
            val refreshToken = body.optString("refresh_token")
            val tokenApiDomain = body.optString("api_domain")
            val accessToken = body.optString("access_token")
            // expires_in is added as-is to the current epoch millis. For example, 3600 with now at
            // 1,000,000 gives an expiresAt of 1,003,600.
            val expiresAt = body.optLong("expires_in") + System.currentTimeMillis()
            val token = InternalIAMToken(
                expiresAt,
                accessToken,
                clientId,
                "AT",
                "",
                tokenApiDomain
            )

            // The device id from the reply is stored only when none is saved yet, so an existing
            // one is never replaced.
            if (body.has("deviceId") && DeviceIDHelper.getDeviceId(context) == null) {
                DeviceIDHelper.setDeviceId(context, body.optString("deviceId"))
            }

            val headers = response.headers
            // dc_locations from the body takes priority. Otherwise the X-Location-Meta header is
            // Base64-decoded as UTF-8. If neither is present, the value is null.
            val dcLocations = if (body.has("dc_locations")) {
                body.optJSONArray("dc_locations")?.toString()
            } else if (headers != null && headers.size > 0) {
                headers["X-Location-Meta"]?.let { String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8) }
            } else {
                null
            }

            val userListener = object : UserData.UserFetchListener {
                override fun onUserFetched(userData: UserData) {
                    userData.dcLocations = dcLocations

                    val config = IAMConfig.instance
                    // With restrictDomain on and allowedDomain set, a user from any other domain
                    // has the new refresh token revoked and gets UNAUTHORISED_USER, and nothing is
                    // saved.
                    if (config.restrictDomain && config.allowedDomain != null && config.allowedDomain != userData.domain) {
                        AccountsHandler.getInstance(context).revokeToken(userData.loginId,refreshToken,null)
                        handleError(
                            signInType,
                            IAMErrorCodes.UNAUTHORISED_USER,
                        )
                    } else if (userData.zuid == null) {
                        handleError(
                            signInType,
                            Util.getNoUserErrorCode("ZUID is null from User info - checkAddAndLoginUser")
                        )
                    } else {
                        val zuid = userData.zuid
                        val dbHelper = IAMOAuth2SDKImpl.dbHelper
                        dbHelper!!.saveUser(userData)
                        IAMOAuth2SDK.getInstance(context).removeUser(userData)
                        val emailId = userData.emailId
                        // The refresh token and client secret are stored with -1 as expiry. Only
                        // the access token carries its computed expiry and api domain.
                        dbHelper.saveToken(
                            -1,
                            zuid,
                            emailId,
                            "RT",
                            refreshToken,
                            ""
                        )
                        dbHelper.saveToken(
                            token.expiresAt,
                            zuid,
                            emailId,
                            "AT",
                            token.accessToken,
                            token.apiDomain
                        )
                        // The client secret is keyed by the fixed name AaaServer.CSec.ALL instead
                        // of the user's email.
                        dbHelper.saveToken(
                            -1,
                            zuid,
                            "AaaServer.CSec.ALL",
                            "CS",
                            clientSecret,
                            ""
                        )
                        val updateHelper = DBHelper.getInstance(context)
                        updateHelper.updateUserFlag(Util.getAppVersionCode(context), zuid)

                        IAMOAuth2SDKImpl.tokenCallback?.let {
                            val iamToken = IAMToken(token = token)
                            // For GSignIn and GSignUp only handleSuccessTokenOnly runs; every
                            // other type hands the callback to handleSuccessTokenCallback. Both
                            // run on the main dispatcher.
                            if (signInType == "GSignIn" || signInType == "GSignUp") {
                                GlobalScope.launch(Dispatchers.Main) {
                                    handleSuccessTokenOnly(iamToken)
                                }
                            } else {
                                GlobalScope.launch(Dispatchers.Main) {
                                    handleSuccessTokenCallback(it,iamToken)
                                }
                            }

                        }
                        // onLoginSuccess runs whether or not a tokenCallback is set.
                        onLoginSuccess(userData.zuid!!,
                            IAMToken(
                                token = token
                            ))
                    }
                }

                override fun onUserFetchFailed(errorCode: IAMErrorCodes) {
                    handleError(
                        signInType,
                        errorCode
                    )
                }
            }

            // On the main thread, the user lookup moves to a GlobalScope coroutine and this method
            // returns before the listener fires. On other threads the request blocks here and the
            // listener runs before returning.
            if (Util.isMainThread()) {
                GlobalScope.launch {
                    fetchUserInfo(accessToken,apiDomain,scope, userListener)
                }
            } else {
                val userInfoResponse = requestUserInfo(accessToken,apiDomain)
                onUserInfoResponse(
                    userInfoResponse,
                    scope,
                    userListener,
                    apiDomain
                )
            }
        } else {
            // A reply missing either token is mapped to an error code taken from its error field
            // when one is present.
            var errrMsg = ""
            if (body.has("error")) {
                errrMsg = body.optString("error")
            }
            handleError(
                signInType,
                Util.getErrorCodeFromMessage(errrMsg)
            )
        }
    } else {
        handleError(
            signInType,
            response.errorCodes
        )
    }
}
