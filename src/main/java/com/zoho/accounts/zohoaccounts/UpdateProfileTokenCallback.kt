/*
 * Token callback whose fetch-complete and error handlers always throw NullPointerException, while
 * onComplete does nothing.
 */
package com.zoho.accounts.zohoaccounts

internal class UpdateProfileTokenCallback : IAMTokenCallback() {
    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        throw NullPointerException()
    }

    override fun onError(errorCode: IAMErrorCodes) {
        throw NullPointerException()
    }

    override fun onComplete() {
    }
}
