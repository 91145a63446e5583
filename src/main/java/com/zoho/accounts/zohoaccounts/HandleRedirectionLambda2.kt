/*
 * Fetches a token on the IO dispatcher and, once it arrives, passes it to the profile-update
 * handler on the Main dispatcher without checking its error code.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

private suspend fun handleRedirectionLambda2(sdk: IAMOAuth2SDKImpl) = coroutineScope {
    val result = async(Dispatchers.IO) {
        handleRedirectionResponseLambda2(sdk)
    }
    val deferedToken = result.await()
    withContext(Dispatchers.Main) {
        handleRedirectionProfileLambda(sdk, deferedToken)
    }
}
