package com.calvodex.sdp.ondemand.iam

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback

import io.reactivex.SingleEmitter

/**
 * Adapts IAM token callbacks to an RxJava Single; disposed emitters are skipped so a late callback
 * cannot signal a cancelled subscriber.
 */
class GetOAuthTokenCallback(val emitter: SingleEmitter<String>) : IAMTokenCallback() {
    override fun onSuccess(token: IAMToken) {
        if(!emitter.isDisposed)
            // The token is sent as "Zoho-oauthtoken <token>" in the header value.
            emitter.onSuccess("Zoho-oauthtoken " + token.token)
    }

    override fun onError(errorCode: IAMErrorCodes) {
        if(!emitter.isDisposed)
            emitter.onError(IAMResponseException(errorCode))
    }

    /**
     * Intentionally does nothing, so the Single only completes through onSuccess or onError.
     */
    override fun onComplete() {}

}
