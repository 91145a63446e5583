/*
 * Token callback in which onTokenFetchComplete, onError and onComplete all throw
 * NullPointerException as soon as they are invoked.
 */
package com.zoho.accounts.zohoaccounts

internal class UpdateTimeZoneTokenCallback : IAMTokenCallback() {
    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        throw NullPointerException()
    }

    override fun onError(errorCode: IAMErrorCodes) {
        throw NullPointerException()
    }

    override fun onComplete() {
        throw NullPointerException()
    }
}
