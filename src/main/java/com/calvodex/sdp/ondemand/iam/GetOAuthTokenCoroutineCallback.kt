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
    override fun onSuccess(token: IAMToken) {
        if(continuation.context.isActive)
            // Resuming a continuation twice throws, so this relies on the IAM SDK calling onSuccess or onError
            // at most once.
            continuation.resume("Zoho-oauthtoken " + token.token)
    }

    override fun onError(errorCode: IAMErrorCodes) {
        if(continuation.context.isActive)
            continuation.resumeWithException(IAMResponseException(errorCode))
    }

    override fun onComplete() {}
}
