/*
 * Routes both outcomes of a token fetch into checkAndLogout for the stored user. Success passes
 * the token, and an error is wrapped in an IAMToken built from its code. Completion is ignored.
 */
package com.zoho.accounts.zohoaccounts

class SendTokenToAppForCheckAndLogoutCallback(
    val sdkImpl: IAMOAuth2SDKImpl,
    val userData: UserData,
    val redirectCallback: RedirectCallback?
) : IAMTokenCallback() {
    override fun onSuccess(token: IAMToken) {
        IAMOAuth2SDKImpl.checkAndLogout(sdkImpl, userData, token, redirectCallback)
    }

    override fun onError(iamErrorCodes: IAMErrorCodes) {
        val iamToken = IAMToken(iamErrorCodes)
        IAMOAuth2SDKImpl.checkAndLogout(sdkImpl, userData, iamToken, redirectCallback)
    }

    override fun onComplete() {

    }
}
