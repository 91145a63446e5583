/*
 * Routes a fetched token: on OK it sets the fetched and loading flags, then runs the profile
 * update; otherwise it sends the error code to tokenCallback.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

internal suspend fun handleRedirectionTokenLambda(sdk: IAMOAuth2SDKImpl, token: IAMToken?) = coroutineScope {
    if (token!!.errorCode == IAMErrorCodes.OK) {
        sdk.setHasFetchedToken(true)
        sdk.setShowLoading(true)
        sdk.handleProfileUpdateResponse(
          IAMOAuth2SDKImpl.ApprovalSingleSupplier,
          token,
          IAMOAuth2SDKImpl.tokenCallback
        )
    } else {
        IAMOAuth2SDKImpl.tokenCallback?.onError(token.errorCode)
    }
  }
