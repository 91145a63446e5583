package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

/**
 * Redirection handler: checks the current user's token and logs out if needed,
 * reporting errors to the token callback.
 */
class RedirectionCheckLambda(
    private val sdk: IAMOAuth2SDKImpl
):  (() -> Unit){
    override fun invoke() {
        // The cast assumes getInstance returns the IAMOAuth2SDKImpl implementation.
        IAMOAuth2SDK.getInstance(sdk.context).let {
            (it as IAMOAuth2SDKImpl).checkAndLogout(IAMOAuth2SDKImpl.userData!!,
                object : CheckAndLogoutCallBack{
                    override fun onError(error: IAMToken) {
                        // If no token callback is registered, the error is dropped without notice.
                        IAMOAuth2SDKImpl.tokenCallback?.onError(error.error)
                    }

                })
        }

    }
}
