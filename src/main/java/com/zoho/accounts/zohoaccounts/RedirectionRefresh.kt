package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Fetches a token for the current user on the IO dispatcher and hands it
 * to the token callback on the main thread.
 */
suspend fun CoroutineScope.redirectionRefresh(
    sdk: IAMOAuth2SDKImpl
) {
    // The caller stays suspended until the token fetch finishes. The fetch throws if userData is
    // null.
    val token = async(Dispatchers.IO) {
        AccountsHandler.getInstance(sdk.context)
            .getToken(
                IAMOAuth2SDKImpl.userData!!,
                true,
                false,
                false
            )
    }.await()
    withContext(Dispatchers.Main) {
        // userData is read again here, so it is whatever value it holds after the fetch.
        sdk.exchangeToken(IAMOAuth2SDKImpl.userData, token, IAMOAuth2SDKImpl.tokenCallback)
    }
}
