/*
 * Turns token-callback events into header-callback events. A fetched token is turned into an
 * auth-header map by sdkImpl and handed to headerHandler, and an error code is passed through
 * unchanged.
 */
package com.zoho.accounts.zohoaccounts

class HeaderTokenCallback(val sdkImpl: IAMOAuth2SDKImpl,
                          val headerHandler: HeaderHandler) :
    IAMTokenCallback() {
    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        // A null iamToken gives a null token, and that null is passed on to buildAuthHeaders as
        // is.
        val token = iamToken?.token
        val map = sdkImpl.buildAuthHeaders(token)
        headerHandler.onHeaderReady(map)
    }
    override fun onError(errorCode: IAMErrorCodes) {
        headerHandler.onError(errorCode)
    }
    override fun onComplete() {}
}
