package com.zoho.accounts.zohoaccounts

/**
 * What the app configured the SDK with (IAMOAuth2SDKImpl.initIAMConfig): its client id, the
 * client-portal id, the accounts server every call goes to, the scopes asked for and the URL the
 * accounts server redirects to after sign-in (handled by the app's HandleRedirectActivity).
 */
class IAMConfig private constructor() {
    var clientId: String = ""
    var portalId: String = ""
    var redirectUrl: String = ""
    var scopes: String = ""

    /** When set, only users of allowedDomain may sign in. */
    var restrictDomain: Boolean = false
    var allowedDomain: String? = null

    private var baseUrl: String = ""

    /** The accounts server, without a trailing slash. */
    fun getBaseUrl(): String = baseUrl

    fun setBaseUrl(url: String) {
        baseUrl = url.trim().trimEnd('/')
    }

    companion object {
        @JvmStatic
        val instance: IAMConfig = IAMConfig()
    }
}
