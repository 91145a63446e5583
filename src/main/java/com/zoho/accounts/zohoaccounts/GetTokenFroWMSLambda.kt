/*
 * Does nothing when the WMS scope list is empty; otherwise trades a stored refresh token for an
 * access token, or requests a new refresh token.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

private suspend fun IAMOAuth2SDKImpl.getTokenFroWMSLambda() = coroutineScope {
    if (ServiceEnum.WMS.scopeList.isNotEmpty()) {
        val getRefreshToken = AccountsHandler.getInstance(context).getRefreshToken(customuserID)
        // A null or empty refresh token, or revokeExistingScopes being true, sends the call to the
        // refresh-token request instead.
        if (getRefreshToken != null && !getRefreshToken.isEmpty() && !revokeExistingScopes) {
            AccountsHandler.getInstance(context).getAccessTokenForWMS(getRefreshToken, customuserID, tokenCallback, "getToken")
        } else {
            wmsInnertokenCallback = tokenCallback
            // scopes becomes null here when it is not an Array<String>.
            AccountsHandler.getInstance(context).getRefreshTokenForWMS(customuserID, tokenCallback, "getToken",callerPackage,scopes as? Array<String>)
        }
    }
}
