package com.calvodex.sdp.ondemand.iam

import android.content.Context

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Singleton, so every caller shares the same IAMKit instance.
 */
object IAMOAuth2SdkImpl : IAMKit {

    /**
     * The shared instance as a static field, for Java callers.
     */
    @JvmField
    val instance: IAMOAuth2SdkImpl = this

    fun isUserSignedIn(appContext: Context): Boolean =
            IAMOAuth2SDK.getInstance(appContext).isUserSignedIn()

    /**
     * Suspends until the IAM SDK hands back a token, and returns it as the
     * "Zoho-oauthtoken <token>" header value; an IAM error resumes with IAMResponseException.
     */
    suspend fun getOAuthTokenCoroutine(appContext: Context): String =
        suspendCancellableCoroutine { continuation ->
            IAMOAuth2SDK.getInstance(appContext).getToken(GetOAuthTokenCoroutineCallback(continuation))
        }

}
