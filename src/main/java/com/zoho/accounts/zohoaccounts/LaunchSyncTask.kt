/*
 * Fetches a sync response for the held token off the main thread, then gives that response and the
 * token string to the SDK on the main dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class LaunchSyncTask(
    private val iamToken: IAMToken?,
    private val handler: AccountsHandler,
    private val context: Context,
    private val impl: IAMOAuth2SDKImpl
) {
    public suspend operator fun invoke() {
        // Null when iamToken is null, because the let block is then skipped, or when
        // fetchSyncResponse itself returns null.
        val customResult: IAMNetworkResponse? = withContext(Dispatchers.IO) {
            iamToken?.let { current ->
                handler.fetchSyncResponse(
                    context,
                    current.token
                )
            }
        }

        // Response handling starts only after the IO block has returned.
        withContext(Dispatchers.Main) {
            impl.handleSyncResponse(
                context,
                customResult,
                iamToken!!.token
            )
        }
    }
}
