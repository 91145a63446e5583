package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import java.security.SecureRandom
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * The sign-in SDK. Sign-in is an OAuth 2 authorization-code flow: presentLoginScreen()/presentAccountChooser() open the accounts
 * server's /oauth/v2/auth page in the browser; the server redirects to IAMConfig.redirectUrl,
 * which the app's HandleRedirectActivity receives and hands to handleRedirection(); handleRedirection() trades the code at
 * /oauth/v2/token, reads the user at /oauth/user/info and keeps user and tokens in the SDK's
 * database. getToken() gives the signed-in user's access token, refreshing it with the refresh token
 * when it has expired; logoutAndRemoveCurrentUser() revokes the refresh token and signs the user out.
 * Every URL is built from the accounts server the app passed to initIAMConfig.
 */
class IAMOAuth2SDKImpl private constructor(val context: Context) : IAMOAuth2SDK() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        DBHelper.getInstance(context)
        currentUser = PreferenceHelper.getString(context, KEY_CURRENT_ZUID)?.let { DBHelper.getUser(it) }
    }

    /**
     * Stores what sign-in needs: the client-portal id (empty when none), the accounts server URL,
     * the app's client id and the comma-separated scopes it asks for.
     */
    fun initIAMConfig(portalId: String, accountServer: String, clientId: String, scopes: String) {
        val config = IAMConfig.instance
        config.portalId = portalId
        config.setBaseUrl(accountServer)
        config.clientId = clientId
        config.scopes = scopes
        config.redirectUrl = context.packageName + "://oauthredirect"
    }

    /** The signed-in user, or null. */
    fun getCurrentUser(): UserData? = currentUser

    // ---- sign-in -------------------------------------------------------------------------

    /** Opens the accounts server's sign-in page; the result comes to callback after handleRedirection(). */
    override fun presentLoginScreen(context: Context, callback: IAMTokenCallback, params: HashMap<*, *>?) {
        val config = IAMConfig.instance
        if (config.getBaseUrl().isEmpty()) {
            callback.onTokenFetchFailed(IAMErrorCodes.illegal_State_Exception)
            return
        }
        tokenCallback = callback
        val state = newState()
        PreferenceHelper.putString(this.context, KEY_STATE, state)
        val builder = Uri.parse(config.getBaseUrl() + "/oauth/v2/auth").buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", config.clientId)
            .appendQueryParameter("scope", config.scopes)
            .appendQueryParameter("redirect_uri", config.redirectUrl)
            .appendQueryParameter("access_type", "offline")
            .appendQueryParameter("state", state)
        if (config.portalId.isNotEmpty()) builder.appendQueryParameter("portal_id", config.portalId)
        params?.forEach { (key, value) ->
            if (key != null && value != null) builder.appendQueryParameter(key.toString(), value.toString())
        }
        callback.onTokenFetchInitiated()
        val intent = Intent(Intent.ACTION_VIEW, builder.build())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            tokenCallback = null
            val error = IAMErrorCodes.general_error
            error.trace = e
            callback.onTokenFetchFailed(error)
        }
    }

    /**
     * Opens [url] (a sign-in page of the accounts server) in the browser; from an activity, for
     * the result [requestCode]; [newTask] starts it in a task of its own.
     */
    fun openLoginScreen(url: String, requestCode: Int, newTask: Boolean, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask || context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context is Activity) context.startActivityForResult(intent, requestCode) else context.startActivity(intent)
    }

    /** With a user signed in, hands over that user's token; otherwise opens the sign-in page. */
    override fun presentAccountChooser(activity: Activity, callback: IAMTokenCallback, params: HashMap<*, *>?) {
        if (currentUser != null) {
            getToken(callback)
        } else {
            presentLoginScreen(activity, callback, params)
        }
    }

    /**
     * Handles the sign-in redirect that activity was started with: checks state, trades the code
     * for tokens, reads and stores the user, and reports to the waiting callback.
     */
    override fun handleRedirection(activity: Activity) {
        val uri = activity.intent?.data
        activity.finish()
        val callback = tokenCallback
        tokenCallback = null
        if (uri == null) {
            callback?.let { post { it.onTokenFetchFailed(IAMErrorCodes.general_error) } }
            return
        }
        val error = uri.getQueryParameter("error")
        val code = uri.getQueryParameter("code")
        val expectedState = PreferenceHelper.getString(context, KEY_STATE)
        PreferenceHelper.removeKey(context, KEY_STATE)
        when {
            error != null -> {
                val codes = if (error == "access_denied") IAMErrorCodes.user_cancelled else IAMErrorCodes.getErrorCode(error)
                callback?.let { post { it.onTokenFetchFailed(codes) } }
                return
            }
            code == null || expectedState == null || expectedState != uri.getQueryParameter("state") -> {
                callback?.let { post { it.onTokenFetchFailed(IAMErrorCodes.invalid_code) } }
                return
            }
        }
        // The accounts server may name the server that issued the code; it is followed only when
        // it is the configured one.
        val configured = IAMConfig.instance.getBaseUrl()
        val issuer = uri.getQueryParameter("accounts-server")?.trimEnd('/')
        val accountsServer = if (issuer != null && issuer == configured) issuer else configured
        executor.execute {
            val result = signIn(accountsServer, code!!)
            post {
                if (result.status == IAMErrorCodes.OK) callback?.onTokenFetchComplete(result)
                else callback?.onTokenFetchFailed(result.status)
            }
        }
    }

    private fun signIn(accountsServer: String, code: String): IAMToken {
        val config = IAMConfig.instance
        val params = hashMapOf(
            "grant_type" to "authorization_code",
            "code" to code,
            "client_id" to config.clientId,
            "redirect_uri" to config.redirectUrl,
        )
        val response = network().postFormWithHeaders("$accountsServer/oauth/v2/token", params, null)
        val body = response.body
        if (!response.isSuccess || body == null || !body.has("access_token") || !body.has("refresh_token")) {
            return IAMToken(failure(response))
        }
        val accessToken = body.optString("access_token")
        val refreshToken = body.optString("refresh_token")
        val apiDomain = body.optString("api_domain", "")
        val expiresAt = System.currentTimeMillis() + body.optLong("expires_in", 3600L) * 1000L

        val info = network().getJson("$accountsServer/oauth/user/info", authHeader(accessToken))
        val infoBody = info.body
        if (!info.isSuccess || infoBody == null) return IAMToken(failure(info))
        val user = toUserData(infoBody, accountsServer, config.scopes)
            ?: return IAMToken(IAMErrorCodes.no_user)
        if (config.restrictDomain && config.allowedDomain != null && config.allowedDomain != user.domain) {
            AccountsHandler.getInstance(context).revokeToken(user.loginId, refreshToken, null)
            return IAMToken(IAMErrorCodes.UNAUTHORISED_USER)
        }
        user.dcLocations = body.optJSONArray("dc_locations")?.toString()
        val zuid = user.zuid!!
        DBHelper.saveUser(user)
        DBHelper.saveToken(-1, zuid, config.scopes, "RT", refreshToken, "")
        DBHelper.saveToken(expiresAt, zuid, config.scopes, "AT", accessToken, apiDomain)
        PreferenceHelper.putString(context, KEY_CURRENT_ZUID, zuid)
        currentUser = DBHelper.getUser(zuid) ?: user
        return IAMToken(InternalIAMToken(expiresAt, accessToken, config.scopes, "AT", zuid, apiDomain))
    }

    private fun toUserData(info: JSONObject, accountsServer: String, scopes: String): UserData? {
        val zuid = info.optString("ZUID").ifEmpty { null } ?: return null
        val email = info.optString("Email").ifEmpty { null }
        return UserData(
            zuid,
            email,
            info.optString("Display_Name").ifEmpty { email },
            false,
            info.optString("location").ifEmpty { null },
            scopes,
            accountsServer,
            false,
            System.currentTimeMillis().toString(),
            info.optString("locale"),
            info.optString("gender"),
            info.optString("First_Name"),
            info.optString("Last_Name"),
            info.optString("time_zone"),
            "",
            null,
            false,
            false,
            "",
        )
    }

    // ---- tokens --------------------------------------------------------------------------

    /**
     * Gives the signed-in user's access token to callback, refreshing it first when it has
     * expired: asked on the main thread, on the main thread; asked on another thread, on that
     * thread (a call chained on the token, as the app's token Singles do, then runs there).
     */
    override fun getToken(token: IAMTokenCallback) {
        val user = currentUser
        if (user?.zuid == null) {
            post { token.onTokenFetchFailed(IAMErrorCodes.no_user) }
            return
        }
        val deliver = { result: IAMToken ->
            if (result.status == IAMErrorCodes.OK) token.onTokenFetchComplete(result)
            else token.onTokenFetchFailed(result.status)
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            deliver(fetchToken(user))
            return
        }
        executor.execute {
            val result = fetchToken(user)
            post { deliver(result) }
        }
    }

    /** Blocking: the stored access token while valid, else a new one from the refresh token. */
    fun fetchToken(user: UserData): IAMToken = AccountsHandler.getInstance(context).fetchToken(user, false)

    /** The stored access token of userData while it is valid, else null (no network call). */
    override fun getStoredAccessToken(userData: UserData, scope: String?): String? {
        val zuid = userData.zuid ?: return null
        val stored = DBHelper.getToken(zuid, "AT")
        return if (stored.isExpired) null else stored.accessToken
    }

    /**
     * Reports iamtoken to callback; when it says the user's grant is gone (refresh token refused
     * or authorization failed) the user is signed out first.
     */
    override fun deliverToken(userData: UserData, iamtoken: IAMToken, iamTokenCallback: IAMTokenCallback) {
        when (iamtoken.status) {
            IAMErrorCodes.OK -> iamTokenCallback.onTokenFetchComplete(iamtoken)
            IAMErrorCodes.invalid_mobile_code, IAMErrorCodes.authorization_failed -> {
                executor.execute {
                    signOutLocally(userData)
                    post { iamTokenCallback.onTokenFetchFailed(iamtoken.status) }
                }
            }
            else -> iamTokenCallback.onTokenFetchFailed(iamtoken.status)
        }
    }

    /** checkAndLogout: true when the user's token could not be had and the user was signed out. */
    fun checkAndLogout(userData: UserData?): Boolean {
        if (userData == null) return false
        // Asks the accounts server, so a refresh token revoked there is noticed.
        val token = AccountsHandler.getInstance(context).fetchToken(userData, true)
        if (token.status == IAMErrorCodes.invalid_mobile_code || token.status == IAMErrorCodes.authorization_failed) {
            signOutLocally(userData)
            return true
        }
        return false
    }

    /** Loads url in webView with the user's access token sent as its Authorization header. */
    override fun loadUrlWithAuthHeader(url: String, userData: UserData, token: IAMTokenCallback, webView: WebView) {
        token.onTokenFetchInitiated()
        executor.execute {
            val result = fetchToken(userData)
            post {
                if (result.status == IAMErrorCodes.OK) {
                    webView.loadUrl(url, authHeader(result.token!!))
                    token.onTokenFetchComplete(result)
                } else {
                    token.onTokenFetchFailed(result.status)
                }
            }
        }
    }

    // ---- users ---------------------------------------------------------------------------

    override fun isUserSignedIn(): Boolean = currentUser != null

    /** True when the user signed in through this app's own sign-in page (not another app's). */
    override fun isSignedInWithoutOneAuth(): Boolean = currentUser?.oneAuthLoggedIn == false

    /** Makes userData the current user, when it is a signed-in user of this SDK. */
    override fun setCurrentUser(userData: UserData) {
        val zuid = userData.zuid ?: return
        val stored = DBHelper.getUser(zuid) ?: return
        PreferenceHelper.putString(context, KEY_CURRENT_ZUID, zuid)
        currentUser = stored
    }

    /** Drops the callback of a sign-in still waiting for its redirect. */
    override fun clearTokenCallback() {
        tokenCallback = null
    }

    /** The string resource resId of context, or null when there is none. */
    override fun getStringResource(context: Context, resId: Int): String? =
        try {
            context.getString(resId)
        } catch (e: Exception) {
            null
        }

    /** Turns the SDK's debug logging on or off. */
    override fun setLoggingEnabled(enable: Boolean) {
        loggingEnabled = enable
    }

    /**
     * The url to use for the signed-in user: the SDK serves one accounts server (the one the app
     * configured), so the url is returned as given.
     */
    override fun transformURL(url: String?): String? = url

    /** Signs the current user out: revokes the refresh token at the accounts server, then clears it here. */
    override fun logoutAndRemoveCurrentUser(callback: IAMOAuth2SDK.OnLogoutListener) {
        val user = currentUser
        if (user?.zuid == null) {
            post { callback.onLogoutFailed() }
            return
        }
        executor.execute {
            val handler = AccountsHandler.getInstance(context)
            val refreshToken = handler.getRefreshToken(user.zuid)
            val revoked = refreshToken == null ||
                handler.revokeToken(user.loginId, refreshToken, null).errorCodes != IAMErrorCodes.NETWORK_ERROR
            if (revoked) signOutLocally(user)
            post { if (revoked) callback.onLogoutSuccess() else callback.onLogoutFailed() }
        }
    }

    private fun signOutLocally(user: UserData) {
        DBHelper.signOut(user.zuid)
        if (currentUser?.zuid == user.zuid) {
            PreferenceHelper.removeKey(context, KEY_CURRENT_ZUID)
            currentUser = null
        }
    }

    // ---- helpers -------------------------------------------------------------------------

    private fun network(): NetworkingUtil = NetworkingUtil.getInstance(context)!!

    private fun authHeader(accessToken: String): HashMap<String, String> =
        hashMapOf("Authorization" to "Zoho-oauthtoken $accessToken")

    private fun failure(response: IAMNetworkResponse): IAMErrorCodes = AccountsHandler.errorOf(response)

    private fun newState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun post(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    companion object {
        private const val KEY_CURRENT_ZUID = "current_zuid"
        private const val KEY_STATE = "oauth_state"

        /** The signed-in user, or null. */
        @JvmField
        var currentUser: UserData? = null

        /** Callback of the sign-in that waits for its redirect. */
        @JvmField
        var tokenCallback: IAMTokenCallback? = null

        @JvmField
        var loggingEnabled: Boolean = false

        /** Creates the SDK for the application behind context (IAMOAuth2SDK.getInstance keeps the one instance). */
        @JvmStatic
        fun create(context: Context): IAMOAuth2SDKImpl = IAMOAuth2SDKImpl(context.applicationContext)
    }
}
