/*
 * Starts a local accounts server before each test and stops it afterwards, then runs one sign-in
 * end to end through the SDK. The login screen's intent is checked, and its auth URL is followed
 * to get the redirect, which a built activity hands back to the SDK. Token callbacks are caught by
 * Recorder and awaited with waitFor, which idles the main looper between sleeps. The same SDK is
 * then asked for a token, forced to refresh after its stored token is backdated, and logged out,
 * with the server confirming each step.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.AccountsServer

/**
 * Runs the SDK's sign-in against the accounts stand-in (stubs.server.AccountsServer) on loopback:
 * the sign-in page is opened with the configured server, its redirect (fetched as the browser
 * would) is handed to d(), the code is traded for tokens, the user is read and stored, b() gives
 * the stored token and g() revokes it and signs out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class SignInFlowTest {
    private lateinit var server: AccountsServer

    @Before
    fun startServer() {
        server = AccountsServer.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Records whichever callback fires; done turns true on either outcome, so waitFor also stops
     * on a failure and the asserts that follow show which one happened.
     */
    private class Recorder : IAMTokenCallback() {
        var token: IAMToken? = null
        var error: IAMErrorCodes? = null
        var initiated = false
        override fun onTokenFetchComplete(iamToken: IAMToken?) { token = iamToken }
        override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) { error = errorCode }
        override fun onTokenFetchInitiated() { initiated = true }
        val done get() = token != null || error != null
    }

    /**
     * Polls up to 200 times with 25 ms sleeps (about five seconds), idling the main looper each
     * round so posted callbacks run; on timeout it returns quietly and leaves the following
     * asserts to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signInGetTokenAndLogout() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val base = server.baseUrl()
        val sdk = IAMOAuth2SDK.getInstance(app) as IAMOAuth2SDKImpl
        // The base URL, client id and comma-separated scopes set where the sign-in goes and what
        // it asks for.
        sdk.initIAMConfig("", base, "client-1", "scope.A,scope.B")
        assertFalse(sdk.isUserSignedIn())

        val login = Recorder()
        sdk.presentLoginScreen(app, login, hashMapOf("login_id" to "jane@example.com"))
        // The initiated callback has already fired by the time presentLoginScreen returns.
        assertTrue(login.initiated)
        // The SDK opens its sign-in page by starting an activity whose intent data is the auth
        // URL.
        val opened = shadowOf(app).nextStartedActivity
        val authUri = opened.data!!
        assertEquals("$base/oauth/v2/auth", authUri.toString().substringBefore('?'))
        assertEquals("client-1", authUri.getQueryParameter("client_id"))
        // followAuth fetches the URL the way a browser would and returns the redirect location,
        // which must lead back to the requested redirect_uri with the same state.
        val redirect = Uri.parse(AccountsServer.followAuth(authUri.toString()))
        assertEquals(authUri.getQueryParameter("redirect_uri"), redirect.toString().substringBefore('?'))
        assertEquals(authUri.getQueryParameter("state"), redirect.getQueryParameter("state"))

        val redirectIntent = Intent(Intent.ACTION_VIEW, redirect)
        // Only create() runs on this activity; handleRedirection reads the redirect from its
        // intent.
        val activity = Robolectric.buildActivity(Activity::class.java, redirectIntent).create().get()
        IAMOAuth2SDK.getInstance(activity).handleRedirection(activity)
        waitFor { login.done }
        assertNull(login.error)
        val accessToken = login.token!!.token!!
        // The server maps each access token to the account it was issued for.
        assertEquals("jane@example.com", server.accountFor(accessToken))
        assertTrue(sdk.isUserSignedIn())
        assertEquals("jane@example.com", IAMOAuth2SDKImpl.currentUser?.email)
        assertEquals(base, IAMOAuth2SDKImpl.currentUser?.accountsBaseURL)

        val again = Recorder()
        sdk.getToken(again)
        waitFor { again.done }
        assertEquals(accessToken, again.token?.token)
        assertEquals(IAMErrorCodes.OK, again.token?.status)

        // An expired access token is replaced through the refresh token.
        val zuid = IAMOAuth2SDKImpl.currentUser!!.zuid!!
        // Saves the same token with an expiry one second in the past, so the next getToken has to
        // refresh it.
        DBHelper.saveToken(System.currentTimeMillis() - 1000, zuid, "scope.A,scope.B", "AT", accessToken, "")
        val refreshed = Recorder()
        sdk.getToken(refreshed)
        waitFor { refreshed.done }
        assertNotEquals(accessToken, refreshed.token?.token)
        assertEquals("jane@example.com", server.accountFor(refreshed.token?.token))
        // calls() records each request as method, path and grant, so this entry shows the refresh
        // used the refresh-token grant.
        assertTrue(server.calls().contains("POST /oauth/v2/token refresh_token"))

        // Read while still signed in, so the server can be asked after logout whether this token
        // was revoked.
        val refreshToken = AccountsHandler.getInstance(app).getRefreshToken(zuid)!!

        var loggedOut: Boolean? = null
        sdk.logoutAndRemoveCurrentUser(object : IAMOAuth2SDK.OnLogoutListener {
            override fun onLogoutFailed() { loggedOut = false }
            override fun onLogoutSuccess() { loggedOut = true }
        })
        waitFor { loggedOut != null }
        assertEquals(true, loggedOut)
        assertTrue(server.isRevoked(refreshToken))
        // The refreshed access token no longer maps to any account.
        assertNull(server.accountFor(refreshed.token?.token))
        assertFalse(sdk.isUserSignedIn())

        val afterLogout = Recorder()
        sdk.getToken(afterLogout)
        waitFor { afterLogout.done }
        assertEquals(IAMErrorCodes.no_user, afterLogout.error)
        // The earlier code exchange must appear in the calls as an authorization_code grant.
        assertNotNull(server.calls().firstOrNull { it.startsWith("POST /oauth/v2/token authorization_code") })
    }
}
