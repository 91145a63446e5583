/*
 * Passes the token, which may be null, with the shared ApprovalSingleSupplier and tokenCallback to
 * handleProfileUpdateResponse.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

internal suspend fun handleRedirectionProfileLambda(sdk: IAMOAuth2SDKImpl, token: IAMToken?) = coroutineScope {
    sdk.handleProfileUpdateResponse(
      IAMOAuth2SDKImpl.ApprovalSingleSupplier,
      token,
      IAMOAuth2SDKImpl.tokenCallback
    )
  }
