/*
 * Suspending extension on IAMOAuth2SDKImpl that runs a device-details update off the main thread,
 * then hands the result to the callback on the main dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun IAMOAuth2SDKImpl.updateDeviceDetailsSuspend(
    authTokenHandler: AccountsHandler?,
    context: Context,
    params: String,
    callback: UpdateDeviceDetailsCallback
) {
    // If the handler is null, the response is null, and that null is still passed to
    // handleDeviceDetailsResponse below.
    val response = withContext(Dispatchers.IO) {
        authTokenHandler?.updateDeviceDetails(context, params)
    }
    withContext(Dispatchers.Main) {
        handleDeviceDetailsResponse(response, callback)
    }
}
