/*
 * Reports a failed token fetch to the shared tokenCallback unless the source is "GSignIn" or
 * "GSignUp", which are skipped.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

private suspend fun handleFailureTokenCallbackLambda(source: String?, errorCodes: IAMErrorCodes) = coroutineScope {
    if ("GSignIn" != source && "GSignUp" != source) {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchFailed(errorCodes)
    }
}
