/*
 * Requests a token through AccountsHandler: the scope-access path when the WMS scope list has
 * entries, otherwise the plain OAuth path with an empty second argument.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

internal suspend fun IAMOAuth2SDKImpl.getTokenForWMSInnerLambda() = coroutineScope {
    if (ServiceEnum.WMS.scopeList.isNotEmpty()) {
        AccountsHandler.getInstance(context).getScopeAccess(customuserID, tokenCallback,
            "getToken")
    } else {
        AccountsHandler.getInstance(context).getTokenForOAuth(customuserID,"",tokenCallback,"getToken")
    }
}
