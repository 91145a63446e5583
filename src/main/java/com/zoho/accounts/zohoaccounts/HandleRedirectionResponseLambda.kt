/*
 * Runs AccountsHandler.fetchToken for the shared ApprovalSingleSupplier with the flags true,
 * false, false and returns its result.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

internal suspend fun handleRedirectionResponseLambda(sdk: IAMOAuth2SDKImpl) = coroutineScope {
    AccountsHandler.getInstance(sdk.context).fetchToken(
      IAMOAuth2SDKImpl.ApprovalSingleSupplier,
      true,
      false,
      false
    )
  }
