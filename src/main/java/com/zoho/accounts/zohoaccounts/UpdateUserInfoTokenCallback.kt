/*
 * Token callback whose fetch-complete and error handlers both end by throwing
 * NullPointerException, while onComplete is left empty.
 */
package com.zoho.accounts.zohoaccounts

internal class UpdateUserInfoTokenCallback : IAMTokenCallback() {
    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        val token: String = iamToken?.token
        throw NullPointerException()
    }

    override fun onError(errorCode: IAMErrorCodes) {
        throw NullPointerException()
    }

    override fun onComplete() {
    }
}
