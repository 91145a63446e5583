package com.calvodex.sdp.ondemand.iam

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.isActive

/**
 * Coroutine counterpart of GetOAuthTokenCallback; resumes only while the caller's context is
 * active.
 */
class GetOAuthTokenCoroutineCallback(val continuation: Continuation<String>) : IAMTokenCallback() {
    override fun onTokenFetchComplete(token: IAMToken?) {
        if(continuation.context.isActive)
            // Resuming a continuation twice throws, so this relies on the IAM SDK calling onTokenFetchComplete
            // or onTokenFetchFailed
            // at most once.
            continuation.resume("Zoho-oauthtoken " + token?.token)
    }

    /**
     * A null errorCodes still produces an IAMResponseException whose message is null.
     */
    override fun onTokenFetchFailed(errorCodes: IAMErrorCodes?) {
        if(continuation.context.isActive)
            continuation.resumeWithException(IAMResponseException(errorCodes))
    }

    override fun onTokenFetchInitiated() {}
}
