/*
 * Same fetch as the other redirection response, but the !! throws NullPointerException when
 * ApprovalSingleSupplier is null rather than passing it on.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.coroutineScope

internal suspend fun handleRedirectionResponseLambda2(sdk: IAMOAuth2SDKImpl) = coroutineScope {
    AccountsHandler.getInstance(sdk.context).fetchToken(
      IAMOAuth2SDKImpl.ApprovalSingleSupplier!!,
      true,
      false,
      false
    )
  }
