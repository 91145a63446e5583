/*
 * Forwards forceRefresh and customuserID to fetchToken inside a coroutine scope.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

private suspend fun IAMOAuth2SDKImpl.getTokenLambda() = coroutineScope {
    fetchToken(forceRefresh, customuserID)
}
