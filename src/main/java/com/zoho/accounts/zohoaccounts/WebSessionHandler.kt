/*
 * Gets a short-lived temp token from the accounts server using the current user's auth headers,
 * then uses it to open account pages: a web session loaded into a WebView, or a re-login or
 * close-account page opened through ChromeTabActivity. The suspend helpers call getTempToken,
 * switch to the main thread, and pass the resulting IAMToken to loadWebSession or openReLogin.
 * Those methods act only when the token status is OK, adding the token as the temp_token query
 * parameter on a URL built from the current user's base URL. State is shared through
 * IAMOAuth2SDKImpl.requestCallback and IAMConfig.webSessionLoaded.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

internal class WebSessionHandler {

    companion object {

        /**
         * Created on the first getInstance call and reused after that.
         */
        private var instance: WebSessionHandler? = null

        @JvmStatic
        fun getInstance(): WebSessionHandler {
            if (instance == null) {
                instance = WebSessionHandler()
            }
            return instance!!
        }

        /**
         * Appends a state query parameter, taken from the SDK resource string for -1, to the
         * configured redirect URL.
         */
        internal fun getStateUrl(context: Context): String {
            val iamOAuth2SDK = IAMOAuth2SDK.getInstance(context)
            return IAMConfig.getInstance().redirectUrl + "?state=" + iamOAuth2SDK.getResourceString(context, -1)
        }


        /**
         *
         * @param context
         * @return it will return temp token and error
         */
        internal fun getTempToken(
            context: Context,
            userData:UserData,
            tokens:JSONObject,
            deleteExistingTT:Boolean
        ): IAMToken {
            val userId = URLUtils.getCurrentUserId(
                context,
                IAMOAuth2SDKImpl.currentUser
            )
            // The endpoint path is appended straight onto the base URL that getCurrentUserId
            // returns for the current user.
            val tempTokenEndPoint = Uri.parse(userId + "/api/v1/ssokit/token").toString()
            val body =JSONObject()
            // The caller's tokens object is nested under the "token" key of the POST body.
            body.put("token",tokens)
            val impl = IAMOAuth2SDKImpl.getInstance(context)

            //headers
            val headerMap =IAMOAuth2SDKImpl.getInstance(context).getAuthHeaders(userData)
            headerMap["X-Client-Id"] = IAMConfig.getInstance().cid
            val defaultHeaders = Util.getHeaderParam(context)
            // Default headers are added last, so any header with the same name as an auth header
            // or X-Client-Id replaces it.
            headerMap.putAll(defaultHeaders)

            // When the auth headers give no Authorization entry, no request is sent and
            // invalid_authtoken is returned.
            if (headerMap.containsKey("Authorization")) {
                val result = NetworkingUtil.getInstance(context)?.executePost(
                    tempTokenEndPoint,
                    body.toString(),
                    headerMap
                )

                val data = result!!.jsonResponse
                // A response counts as a success only if the call succeeded, carries a message and
                // no errors, and its status_code is not the string "500".
                if (result.isSuccess && data.has("message") && !data.has(
                        "errors"
                    ) && data.optString(
                        "status_code"
                    ) != "500"
                ) {

                    // The token value itself comes in the message field.
                    val tempTokenValue = data.optString("message")

                    val tempTokenExpireTimeCal = Calendar.getInstance(Locale.ENGLISH)
                    // The expiry is four minutes from now; a call at 10:00:00 gives the epoch
                    // millis for 10:04:00.
                    tempTokenExpireTimeCal.add(Calendar.MINUTE, 4)
                    // The token is cached as "TT" only when deleteExistingTT is true; both suspend
                    // helpers below pass false, so on their path it is only returned.
                    if (deleteExistingTT) {
                        impl.saveTokenCache(userData.userId, tempTokenValue, "-1","TT",tempTokenExpireTimeCal.timeInMillis,"")
                    }
                    // The returned token uses "-1" as its second value and "AT" as its type, with
                    // the same four-minute expiry.
                    return IAMToken(
                        InternalIAMToken(
                            tempTokenValue,
                            "-1",
                            tempTokenExpireTimeCal.timeInMillis,
                            "AT"
                        )
                    )
                } else {
                    if (data == null) {
                        // Uses the result's own error code when it has one, otherwise
                        // null_pointer_exception, and attaches the result's exception as the
                        // trace.
                        val error = result.iamErrorCode ?: IAMErrorCodes.null_pointer_exception
                        error.trace = result.exception
                        return IAMToken(error)
                    }
                    // A server error whose message equals the invalid_external_url description
                    // maps to that error code.
                    if (data.has("errors") && data.optString("message") == IAMErrorCodes.invalid_external_url.description) {
                        val error = IAMErrorCodes.invalid_external_url
                        error.trace = Throwable("Temp Token not available")
                        return IAMToken(error)
                    }
                }
            }else {
                val error = IAMErrorCodes.invalid_authtoken
                error.trace = Throwable("Invalid header")
                return IAMToken(error)
            }
            // Any other failed response ends here as temp_token_not_available.
            val error = IAMErrorCodes.temp_token_not_available
            error.trace = Throwable("Temp Token not available")
            return IAMToken(error)

        }

        internal fun  closeAccount(context: Context,token: IAMToken) {
            if (IAMErrorCodes.OK === token.status) {
                // Clears the stored request callback before the close-account page opens, so a
                // callback stored by openReLogin is no longer held.
                IAMOAuth2SDKImpl.requestCallback = null
                val userId = URLUtils.getCurrentUserId(
                    context,
                    IAMOAuth2SDKImpl.currentUser
                )
                val params = HashMap<String, String?>()
                params["temp_token"] = token.token
                val closeAccountURI = URLUtils.appendQueryParams(
                    Uri.parse("$userId/ssokit/closeaccount"),
                    params
                ).toString()
                this.openChromeTab(context, closeAccountURI)
            }
        }

        internal fun openReLogin(context:Context,token: IAMToken,callback: IAMRequestCallback) {
            val params = HashMap<String, String>()
            // hide_change=true is sent together with temp_token on the re-login URL.
            params["hide_change"] = "true"
            val currentToken =token
            if (IAMErrorCodes.OK === currentToken.status) {
                // On success the callback is stored in IAMOAuth2SDKImpl.requestCallback; on
                // failure it gets the token's status immediately instead.
                IAMOAuth2SDKImpl.requestCallback = callback
                val userId = URLUtils.getCurrentUserId(
                    context,
                    IAMOAuth2SDKImpl.currentUser
                )
                val authParams = HashMap<String, String?>()
                authParams["temp_token"] = currentToken.token
                authParams.putAll(params)

                val reloginURI = URLUtils.appendQueryParams(
                    Uri.parse("$userId/account/v1/relogin"),
                    authParams
                ).toString()
                this.openChromeTab(context, reloginURI)
            } else {
                callback.onFailure(currentToken.status)
            }

        }

        internal fun loadWebSession(
            context: Context,
            token:  IAMToken,
            callback: IAMTokenCallback?,
            webview: WebView
        ) {


            if(IAMErrorCodes.OK === token.status ) {
                // Success is reported to the callback before the URL is built or loaded.
                callback?.onSuccess(token)
                val userId = URLUtils.getCurrentUserId(context, IAMOAuth2SDKImpl.currentUser)

                val params = hashMapOf("temp_token" to token.token)
                val webSessionUri =
                    URLUtils.appendQueryParams(Uri.parse("$userId/account/v1/websession"), params)
                        .toString()
                // The config flag is set just before the page load starts.
                IAMConfig.getInstance().webSessionLoaded = true
                webview.loadUrl(webSessionUri)
            }else callback?.onError(token.status)
        }

        /**
         * Starts ChromeTabActivity with the URL, the state-parameter flag set to false and the
         * configured tab color.
         */
        private fun openChromeTab(context: Context, url: String) {
            val intent = Intent(context, ChromeTabActivity::class.java)
            intent.putExtra("com.zoho.accounts.url", url)
            intent.putExtra("com.zoho.accounts.url.state.parameter", false)
            intent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().tabColor)
            // NEW_TASK allows the activity to be started from a Context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            ChromeTabUtil.launchChromeTab(context,intent)


        }


        /*
        * To get the token__temp code
        * then load the web session
        * @userData->current userData
        * @webView for loadWebSession
        * @tokens
        * @callback
        * return void
        * */
        internal suspend fun getTempTokenAndGetUrlToOpenAuthorizedSession(
            webSessionHandler: WebSessionHandler,
            context: Context,
            userData: UserData,
            tokens: JSONObject,
            callback: IAMTokenCallback,
            webview:WebView
        )  {


            // async inherits the caller's dispatcher, so getTempToken runs there, and this
            // function waits for its result before moving on.
            val tempToken = coroutineScope {
                async { WebSessionHandler.getTempToken(context,userData,tokens,false) }.await()
            }

            // WebView calls have to run on the main thread, so the token is handed to
            // loadWebSession after switching to Dispatchers.Main.
            withContext(Dispatchers.Main){
                // continue on main thread. All the calls to the main thread will be execute once the `tempToken` is available
                WebSessionHandler.loadWebSession(context,tempToken,callback,webview)
            }
        }

        /*
        * Always fails with a NullPointerException.
        * */
        internal suspend fun getTempTokenAndOpenAuthorizedSession(
            webSessionHandler: WebSessionHandler,
            context: Context,
            data : JSONObject,
        )  {
            throw NullPointerException()
        }


        /*
        * To get the token__temp code
        * then open re login in chrome tab
        * @userData-current userData
        * @tokens
        * @listener
        * return void
        * */
        internal suspend fun getTempTokenAndOpenReAuthAuthorizedSession(
            webSessionHandler: WebSessionHandler,
            context: Context,
            userData:UserData,
            tokens: JSONObject,
            listener: IAMRequestCallback,
        )
        {

            // Fetches the temp token the same way as the web-session helper, with deleteExistingTT
            // false, so it is not cached.
            val tempToken = coroutineScope {
                async { WebSessionHandler.getTempToken(context,userData,tokens,false) }.await()
            }

            // openReLogin either opens the re-login tab or reports the failed status to the
            // listener, and it runs on the main thread.
            withContext(Dispatchers.Main){
                // continue on main thread. All the calls to the main thread will be execute once the `tempToken` is available
                WebSessionHandler.openReLogin(context, tempToken,listener)
            }
        }

    }
}
