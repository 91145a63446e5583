/*
 * Adapts the IAM SDK's token callback to an RxJava Single. A fetched token succeeds as a
 * "Zoho-oauthtoken " header string, and a fetch error fails with IAMResponseException.
 */
package com.calvodex.sdp.ondemand.iam

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback

import io.reactivex.SingleEmitter

class GetOAuthTokenCallback(val emitter: SingleEmitter<String>) : IAMTokenCallback() {
    override fun onTokenFetchComplete(token: IAMToken?) {
        // Nothing is emitted once the subscriber has disposed, so a late SDK callback is dropped.
        if(!emitter.isDisposed)
            emitter.onSuccess("Zoho-oauthtoken " + token?.token)
    }

    override fun onTokenFetchFailed(errorCodes: IAMErrorCodes?) {
        if(!emitter.isDisposed)
            emitter.onError(IAMResponseException(errorCodes))
    }

    /**
     * Intentionally does nothing, so the Single only completes through onTokenFetchComplete or
     * onTokenFetchFailed.
     */
    override fun onTokenFetchInitiated() {}

}
