/*
 * Fetches one user's token, records it through the SDK under that user's zuid, and then hands the
 * same token to the caller's callback.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

private class GetTokenTask(
    private val user: UserData?,
    private val handler: AccountsHandler,
    private val impl: IAMOAuth2SDKImpl,
    private val callback: IAMTokenCallback
) {
    // Fetches the token on the IO dispatcher, then delivers it on the main thread.
    public suspend operator fun invoke(scope: CoroutineScope) {
        // Awaiting straight after async suspends invoke until the fetch finishes; the three false
        // flags are passed through unchanged.
        val token = scope.async(Dispatchers.IO) {
            handler.fetchToken(user, false, false, false)
        }.await()

        // With a null user the cache update is skipped, but delivery below still runs with the
        // null user.
        user?.let {
            val key = it.zuid
            impl.updateCachedToken(key, token)
        }

        withContext(Dispatchers.Main) {
            impl.deliverToken(user, token, callback)
        }
    }
}
