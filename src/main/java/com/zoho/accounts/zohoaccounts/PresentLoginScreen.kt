package com.zoho.accounts.zohoaccounts

import android.content.Context

/**
 * Builds the login URL from the given parameters and opens the login screen.
 */
suspend fun presentLoginScreen(
    sdk: IAMOAuth2SDKImpl,
    urlParams: HashMap<String, String>,
    context: Context
){
    // Crypto is initialized before the auth URL is built.
    CryptoUtil.initialize(sdk.context)
    val authUrlParam = IAMConfig.instance.scopes
    val authUrl: String = URLUtils.getAuthUrl(sdk.context, authUrlParam, HashMap<String, String?>(urlParams))
    // A fixed request code is passed every time the login screen opens.
    val requestCode = 0
    sdk.openLoginScreen(authUrl, requestCode, true, context)
}
