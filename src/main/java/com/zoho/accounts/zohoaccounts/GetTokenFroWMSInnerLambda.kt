/*
 * Hands tokensForSwagger to tokenCallback as a valid mobile-app token with OK, or reports
 * access_token_null when it is null; revokeExistingScopes is cleared first in both cases.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

private suspend fun IAMOAuth2SDKImpl.getTokenFroWMSInnerLambda() = coroutineScope {
    revokeExistingScopes = false
    // A local copy lets the null check smart-cast the value.
    val swaggerTokens = tokensForSwagger
    if (swaggerTokens != null) {
        swaggerTokens.isMobileApp = true
        swaggerTokens.isAccessTokenValid = true
        swaggerTokens.errorCode = IAMErrorCodes.OK
        tokenCallback?.onSuccess(swaggerTokens)
        tokenCallback?.onComplete()
    } else {
        tokenCallback?.onError(IAMErrorCodes.access_token_null)
    }
}
