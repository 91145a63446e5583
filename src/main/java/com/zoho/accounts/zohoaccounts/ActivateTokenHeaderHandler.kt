/*
 * Header callback: once request headers arrive, it posts a form with new_verify=true to the
 * accounts inactive-token endpoint and passes the possibly null response to the SDK's
 * handleActivateTokenResponse. Header failures go to the static token callback instead. Whether
 * the post runs in a background coroutine depends on the calling thread.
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

internal class ActivateTokenHeaderHandler(val sdk: IAMOAuth2SDKImpl): HeaderHandler {

    override fun onHeaderFetchComplete(headers: HashMap<String, String>) {
        val postParams = HashMap<String, String>()
        postParams.put("new_verify","true")
        // The client id header is added only when the current user data asks for it, and it is
        // written into the headers map that was passed in, which is then sent with the request.
        if (IAMOAuth2SDKImpl.userData != null && IAMOAuth2SDKImpl.userData!!.isClientIdRequired) {
            headers.put("X-Client-Id", IAMConfig.getInstance().cid)
        }
        val builder: Uri.Builder = URLUtils.appendQueryParams(Uri.parse(IAMOAuth2SDKImpl.userData!!.accountsBaseUrl + "/oauth/v2/internal/inactive/token"), HashMap<String, String?>().apply {
            put("handshakeId", null)
        })
        val uri = builder.toString()
        // The request must not run on the main thread; the result is handed back on it.
        if (Util.isMainThread()) {
            GlobalScope.launch(Dispatchers.IO) {
                val networkResponse = async {
                    NetworkingUtil.getInstance(sdk.context)?.postFormWithHeaders(uri, postParams, headers)
                }
                val iamNetworkResponse = networkResponse.await()
                withContext(Dispatchers.Main) {
                    sdk.handleActivateTokenResponse(iamNetworkResponse)
                }
            }
        } else {
            // Off the main thread the post runs synchronously, and the handler is called on that
            // same thread.
            val iamNetworkResponse: IAMNetworkResponse? =
                NetworkingUtil.getInstance(sdk.context)?.postFormWithHeaders(uri, postParams, headers)
            sdk.handleActivateTokenResponse(iamNetworkResponse)
        }

    }

    /**
     * Header failures skip the network call, and the error is forwarded only if a token callback
     * is registered.
     */
    override fun onError(errorCode: IAMErrorCodes) {
        IAMOAuth2SDKImpl.tokenCallback?.onError(errorCode)
        return
    }
}
