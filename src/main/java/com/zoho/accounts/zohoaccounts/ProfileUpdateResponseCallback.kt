/*
 * Ignores success and error and only forwards onComplete to the shared tokenCallback, when one is
 * set.
 */
package com.zoho.accounts.zohoaccounts

class ProfileUpdateResponseCallback : IAMTokenCallback() {
    override fun onSuccess(token: IAMToken) {
    }

    override fun onError(errorCodes: IAMErrorCodes) {
    }

    override fun onComplete() {
      IAMOAuth2SDKImpl.tokenCallback?.onComplete()
    }
  }
