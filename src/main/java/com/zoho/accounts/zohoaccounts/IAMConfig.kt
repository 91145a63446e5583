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

    /** When set, the sign-in URL carries no scope parameter (the accounts server applies its own). */
    var omitScope: Boolean = false

    /** Device-management data of a managed install; when present, sign-in sends an MDM token. */
    var mdmData: String? = null

    /** The MDM token key as "id:algorithm:modulus" (see Util.generateMdmToken). */
    var mdmTokenPublicKey: String? = null

    /** Sign-up goes to the app's own sign-up page ("custom_sign_up_url" of iamlib.properties). */
    var hasCustomSignUp: Boolean = false

    /** The accounts server is the China data centre. */
    var isCN: Boolean = false

    /** How the privacy policy is offered: 1 always, 2 never from the SDK, 3 when the SDK says so. */
    var privacyPolicySupport: Int = 0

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
