/*
 * Once headers are fetched, posts a form with deviceType 1 and the configured redirect_uri to the
 * accounts /oauth/mobile/verify endpoint, then turns the JSON reply into an activation call. On
 * the main thread, the request runs in a GlobalScope coroutine and the reply goes to
 * notifyTokenResult on the main dispatcher. On any other thread, the call blocks on
 * postFormWithHeaders and branches on the reply itself. Errors go to the SDK-wide token callback.
 */
package com.zoho.accounts.zohoaccounts

import android.net.Uri
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class VerifyDeviceHeaderHandler(
    private val sdkImpl: IAMOAuth2SDKImpl,
    private val activatedTokenCallback: ActivatedTokenSender
) :
    HeaderHandler {
    override fun onHeaderFetchComplete(headers: HashMap<String, String>) {
        var isMainThread = Util.isMainThread()
        var object_: JSONObject? = null
        val params = HashMap<String, String>()
        var userData = IAMOAuth2SDKImpl.getUserData()
        if (userData != null) {
            if (userData.isClientIdRequired) {
                // Writes into the caller's map, so the added header stays in it after this call.
                headers["X-Client-Id"] = IAMConfig.getInstance().cid
            }
        }
        params["deviceType"] = "1"
        params["redirect_uri"] = IAMConfig.getInstance().redirectUrl
        val url = Uri.parse(
            IAMOAuth2SDKImpl.getUserData()!!
                .accountsUrl + "/oauth/mobile/verify"
        ).toString()
        if (isMainThread) {
            GlobalScope.launch {
                val deferred = async { fetchIamNetworkResponse(sdkImpl,
                    url,
                    params,
                    headers
                ) }
                val response: IAMNetworkResponse? = deferred.await()
                withContext(Dispatchers.Main) {
                    notifyTokenResult(response?.json, activatedTokenCallback)
                }
            }
        } else {
            var response = NetworkingUtil.getInstance(sdkImpl.context)?.postFormWithHeaders(
                url,
                params,
                headers
            )
            // A missing networking instance or response JSON is reported like the main-thread path.
            object_ = response?.json
            if (object_ == null) {
                notifyTokenResult(null, activatedTokenCallback)
            } else if (object_.has("error") && object_.has("inc_token")) {
                activatedTokenCallback.activateWithIncToken(object_.optString("inc_token"))
            } else {
                // Reached for any other JSON, including a reply with "error" but no "inc_token".
                activatedTokenCallback.activateToken()
            }
        }
    }

    override fun onError(errorCode: IAMErrorCodes) {
        // The code comes from the "error" field of activatedTokenCallback's json, not from
        // errorCode. optString gives an empty string when that field is absent.
        IAMOAuth2SDKImpl.getTokenCallback()!!
            .onError(Util.getErrorCodeFromMessage(activatedTokenCallback.json.optString("error")))
    }

}
