/*
 * Subclasses IAMTokenCallback so that an error calls closeServer(), while success and completion
 * do nothing.
 */
package com.zoho.accounts.zohoaccounts

class VerifyPushOtpCallback : IAMTokenCallback() {
    override fun onSuccess(iamToken: IAMToken) {}
    override fun onError(errorCode: IAMErrorCodes) {
        closeServer()
    }

    override fun onComplete() {}
}
