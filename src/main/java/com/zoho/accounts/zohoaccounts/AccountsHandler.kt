package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import java.util.HashMap

/**
 * The token side of the SDK: gives a user's access token from the SDK's database while it is
 * valid, asks the accounts server the user signed in through for a new one with the refresh token
 * (POST {accounts}/oauth/v2/token, grant_type=refresh_token) when not, and revokes refresh tokens
 * (POST {accounts}/oauth/v2/token/revoke). Calls block: run them off the main thread.
 */
class AccountsHandler private constructor(private val context: Context) {

    /** The signed-in users kept in the SDK's database. */
    fun getUsers(): List<UserData> = DBHelper.getAllUsers()

    /** The user's refresh token, or null when none is stored. */
    fun getRefreshToken(zuid: String?): String? = zuid?.let { DBHelper.getToken(it, "RT").accessToken }

    /**
     * The user's access token; with forceRefresh, or when the stored one has expired, a new one is
     * fetched with the refresh token and stored.
     */
    @Synchronized
    fun fetchToken(user: UserData?, forceRefresh: Boolean): IAMToken {
        val zuid = user?.zuid ?: return IAMToken(IAMErrorCodes.no_user)
        val stored = DBHelper.getToken(zuid, "AT")
        if (!forceRefresh && !stored.isExpired) return IAMToken(stored)
        val refreshToken = getRefreshToken(zuid) ?: return IAMToken(IAMErrorCodes.invalid_mobile_code)
        val accountsServer = user.accountsBaseURL ?: IAMConfig.instance.getBaseUrl()
        val params = hashMapOf(
            "grant_type" to "refresh_token",
            "refresh_token" to refreshToken,
            "client_id" to IAMConfig.instance.clientId,
        )
        val response = network().postFormWithHeaders("$accountsServer/oauth/v2/token", params, null)
        val body = response.body
        if (!response.isSuccess || body == null || !body.has("access_token")) {
            return IAMToken(errorOf(response))
        }
        val expiresAt = System.currentTimeMillis() + body.optLong("expires_in", 3600L) * 1000L
        val apiDomain = body.optString("api_domain", stored.apiDomain ?: "")
        val accessToken = body.optString("access_token")
        DBHelper.saveToken(expiresAt, zuid, user.currScopes ?: "", "AT", accessToken, apiDomain)
        return IAMToken(InternalIAMToken(expiresAt, accessToken, user.currScopes, "AT", zuid, apiDomain))
    }

    /**
     * Revokes refreshToken at the accounts server of the user with loginId (the configured server
     * when that user is unknown); listener, when given, hears onLogoutSuccess() on success and onLogoutFailed() on failure.
     */
    fun revokeToken(loginId: String?, refreshToken: String, listener: IAMOAuth2SDK.OnLogoutListener?): IAMNetworkResponse {
        val user = getUsers().firstOrNull { loginId != null && it.loginId == loginId }
        val accountsServer = user?.accountsBaseURL ?: IAMConfig.instance.getBaseUrl()
        val response = network().postFormWithHeaders(
            "$accountsServer/oauth/v2/token/revoke",
            hashMapOf("token" to refreshToken),
            null
        )
        if (listener != null) {
            if (response.errorCodes == null) listener.onLogoutSuccess() else listener.onLogoutFailed()
        }
        return response
    }

    private fun network(): NetworkingUtil = NetworkingUtil.getInstance(context)!!

    companion object {
        @Volatile
        private var instance: AccountsHandler? = null

        @JvmStatic
        fun getInstance(context: Context): AccountsHandler =
            instance ?: synchronized(this) {
                instance ?: AccountsHandler(context.applicationContext).also { instance = it }
            }

        /** The error the accounts server named in response, else the transport's own. */
        @JvmStatic
        fun errorOf(response: IAMNetworkResponse): IAMErrorCodes {
            val serverError = response.body?.optString("error")?.takeIf { it.isNotEmpty() }
            val code = when {
                serverError != null -> IAMErrorCodes.getErrorCode(serverError)
                response.errorCodes != null -> response.errorCodes
                else -> IAMErrorCodes.invalid_json_response
            }
            code.trace = response.exception
            return code
        }
    }
}
