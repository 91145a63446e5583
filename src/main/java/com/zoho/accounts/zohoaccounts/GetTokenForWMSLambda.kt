/*
 * Runs the callback-copy step on the IO dispatcher and waits for it to finish, so
 * wmsInnertokenCallback is set before the token request starts on the Main dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

private suspend fun IAMOAuth2SDKImpl.getTokenForWMSLambda() = coroutineScope {
        val iamToken = async(Dispatchers.IO) {
            getTokenForWMSIamTokenLambda()
        }
        iamToken.await()
        withContext(Dispatchers.Main) {
            getTokenForWMSInnerLambda()
        }
    }
