/*
 * Copies tokenCallback into wmsInnertokenCallback only when isWMSRequest is set; otherwise it
 * changes nothing.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

internal suspend fun IAMOAuth2SDKImpl.getTokenForWMSIamTokenLambda() = coroutineScope {
        if(isWMSRequest) {
            wmsInnertokenCallback = tokenCallback
        }
    }
