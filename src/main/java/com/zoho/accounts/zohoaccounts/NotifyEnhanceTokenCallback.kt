/*
 * Token callback whose success and error handlers both throw NullPointerException, while
 * completion does nothing.
 */
package com.zoho.accounts.zohoaccounts

class NotifyEnhanceTokenCallback : IAMTokenCallback() {
    override fun onSuccess(iamToken: IAMToken) {
        throw NullPointerException()
    }

    override fun onError(errorCode: IAMErrorCodes) {
        throw NullPointerException()
    }

    override fun onComplete() {

    }
}
