/*
 * Implements a token callback in which both the success handler and the error handler throw
 * NullPointerException, while onComplete is left empty.
 */
package com.zoho.accounts.zohoaccounts

import java.util.HashMap

class RemoteLoginKeyTokenCallback : IAMTokenCallback() {
    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        // Builds the Authorization value as the scheme prefix plus the token string; a null
        // iamToken puts the literal text null after the prefix.
        HashMap<String, String>().put("Authorization", "Zoho-oauthtoken " + iamToken?.token)
        throw NullPointerException()
    }
    override fun onError(errorCode: IAMErrorCodes) {
        val networkError = IAMErrorCodes.NETWORK_ERROR
        // The NullPointerException is thrown whatever errorCode is passed.
        throw NullPointerException()
    }
    override fun onComplete() {}
}
