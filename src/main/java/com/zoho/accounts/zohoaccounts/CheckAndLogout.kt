/*
 * Private suspend helper that fetches a token for the given user inside the receiver scope, then
 * on the main thread passes it to sendTokenToApp with a SendTokenToAppForCheckAndLogout follow-up.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.checkAndLogoutTask(
    sdk: IAMOAuth2SDKImpl,
    currentUser: UserData,
    redirectionCallback: RedirectCallback
) {
    val tokenTask = async {
        AccountsHandler.getInstance(sdk.context).fetchToken(currentUser, true, false, false)
    }
    val tokenResponse = tokenTask.await()
    return withContext(Dispatchers.Main){
        sdk.sendTokenToApp(currentUser,tokenResponse,SendTokenToAppForCheckAndLogout(sdk,currentUser,redirectionCallback))
    }
}
