package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts form parameters with extra header values to the given URL on the IO dispatcher and returns
 * the resulting network response to the caller.
 */
suspend fun IAMOAuth2SDKImpl.verifyDeviceNetworkResponse(
    cUrl: String, params: HashMap<String, String?>, paramBasicPair: HashMap<String, String>
): IAMNetworkResponse? {
    return withContext(Dispatchers.IO) {
        val networkingUtil = NetworkingUtil.getInstance(context)
        // If NetworkingUtil.getInstance returns null for the receiver's context, the safe call
        // skips the post and the function returns null.
        networkingUtil?.postFormWithHeaders(cUrl, params, paramBasicPair)
    }
}
