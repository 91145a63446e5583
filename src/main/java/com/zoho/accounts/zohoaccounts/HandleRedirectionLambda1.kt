/*
 * Fetches a token through AccountsHandler on the IO dispatcher, waits for it, then on the Main
 * dispatcher checks its error code and starts the profile update only on OK.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

private suspend fun handleRedirectionLambda1(sdk: IAMOAuth2SDKImpl) = coroutineScope {
    val result = async(Dispatchers.IO) {
      handleRedirectionResponseLambda(sdk)
    }
    val deferredToken = result.await()
    withContext(Dispatchers.Main) {
      handleRedirectionTokenLambda(sdk, deferredToken)
    }
  }
