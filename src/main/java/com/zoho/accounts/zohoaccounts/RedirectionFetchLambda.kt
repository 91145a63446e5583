package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Redirection handler: fetches a token for the current user on the IO dispatcher
 * and hands it to the token callback on the main thread.
 */
class RedirectionFetchLambda(
    private val sdk: IAMOAuth2SDKImpl
): (() -> Unit){
    override fun invoke() {
        // Launched in GlobalScope, so the work is not cancelled with any screen or caller and
        // keeps running until the token callback fires.
        GlobalScope.launch {
            val token = async(Dispatchers.IO) {
                // Runs on IO because getToken may block. Throws NullPointerException inside the
                // coroutine if userData is null.
                AccountsHandler.getInstance(sdk.context).getToken(
                    IAMOAuth2SDKImpl.userData!!,
                    forceToken = true,
                    forAuthenticator = false,
                    forAuthAndGetProfile = false
                )
            }.await()
            // The callback is invoked on the main thread.
            withContext(Dispatchers.Main) {
                sdk.exchangeToken(IAMOAuth2SDKImpl.userData, token, IAMOAuth2SDKImpl.tokenCallback)
            }
        }

    }
}
