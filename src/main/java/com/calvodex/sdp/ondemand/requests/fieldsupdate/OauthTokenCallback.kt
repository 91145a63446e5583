/*
 * Connects the IAM SDK's callback-based token fetch to an RxJava Single. A fetched token is
 * emitted as an authorization header value, and a failure is emitted as an IAMResponseException.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.exceptions.IAMResponseException
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import io.reactivex.SingleEmitter

class OauthTokenCallback(private val emitter: SingleEmitter<String>) : IAMTokenCallback() {
    override fun onTokenFetchInitiated() {}

    override fun onTokenFetchComplete(token: IAMToken?) {
        // The scheme prefix is prepended to the raw token; a null token or token field makes the
        // string end in "null".
        val requestToken = "Zoho-oauthtoken " + token?.token
        emitter.onSuccess(requestToken)
    }

    override fun onTokenFetchFailed(error: IAMErrorCodes?) {
        // The SDK error code is wrapped so that downstream onError handlers get a Throwable.
        emitter.onError(IAMResponseException(error))
    }
}
