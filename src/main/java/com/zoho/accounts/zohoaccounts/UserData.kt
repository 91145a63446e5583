package com.zoho.accounts.zohoaccounts

/**
 * A signed-in account as the SDK gives it to the app: the profile the accounts server sent for
 * the user (zuid, email, names, locale, time zone) and the accounts server it signed in through
 * (baseUrl), as kept in the APPUSER table.
 */
class UserData(
    val zuid: String?,
    val email: String?,
    val displayName: String?,
    val oneAuthLoggedIn: Boolean,
    val location: String?,
    var currScopes: String?,
    val baseUrl: String?,
    val enhanced: Boolean,
    var infoUpdatedTime: String?,
    val locale: String?,
    val gender: String?,
    val firstName: String?,
    val lastName: String?,
    val timeZone: String?,
    var profileUpdatedTime: String?,
    var appLockStatus: String?,
    val mfaWithBiometricConfigured: Boolean,
    val mfaSetupCompleted: Boolean,
    val locationMeta: String?,
) {
    /** Data-centre locations the accounts server sent with the token, as JSON text. */
    var dcLocations: String? = null

    /** Auth token of an older sign-in, when the account came from one. */
    var authToken: String? = null

    val emailId: String?
        get() = email

    val loginId: String?
        get() = email

    val userId: String?
        get() = zuid

    /** Domain part of the user's email address. */
    val domain: String?
        get() = email?.substringAfter('@', "")?.takeIf { it.isNotEmpty() }

    /** The accounts server this user signed in through. */
    val accountsBaseURL: String?
        get() = baseUrl

    interface UserFetchListener {
        fun onUserFetched(userData: UserData)
        fun onUserFetchFailed(errorCode: IAMErrorCodes)
    }

    override fun toString(): String = "UserData(zuid=$zuid, email=$email)"
}
