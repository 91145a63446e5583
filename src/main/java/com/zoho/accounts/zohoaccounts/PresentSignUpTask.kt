/*
 * Prepares keys, builds the sign-up URL from the configured params, sets flow type 1 on the SDK
 * instance, and opens that URL with the same value 1.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context

private class PresentSignUpTask(
    private val impl: IAMOAuth2SDKImpl,
    private val context: Context
) {
    public suspend operator fun invoke() {
        CryptoUtil.prepareKeys(impl.context)
        val authUrl = URLUtils.getSignUpUrl(impl.context, IAMConfig.instance.signUpParams)
        val task = IAMOAuth2SDKImpl.getInstance(
            context
        )
        task.setFlowType(context, 1)
        impl.openAuthUrl(authUrl, 1, false, null)
    }
}
