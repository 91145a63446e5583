/*
 * Runs requestUserInfo in a child coroutine and waits for its result, then switches to the main
 * dispatcher to hand it to onUserInfoResponse. The parameter named zuid is passed through as the
 * third argument.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun IAMOAuth2SDKImpl.fetchUserInfo(
    accessToken: String,
    apiDomain: String,
    zuid: String,
    listener: UserData.UserFetchListener
) {
    return coroutineScope {
        val response = async {
            requestUserInfo(
                accessToken,
                apiDomain
            )
        }.await()

        withContext(Dispatchers.Main) {
            onUserInfoResponse(response, zuid, listener, apiDomain)
        }
    }
}
