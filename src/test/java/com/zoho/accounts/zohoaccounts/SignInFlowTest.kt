package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * Runs the SDK's sign-in against a small accounts server on loopback: the sign-in page is opened
 * with the configured server, the redirect is handed to d(), the code is traded for tokens, the
 * user is read and stored, b() gives the stored token and g() revokes it and signs out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class SignInFlowTest {
    private lateinit var server: HttpServer
    private val requests = mutableListOf<String>()
    private var revoked: String? = null

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/oauth/v2/token") { exchange ->
            val form = exchange.requestBody.bufferedReader().readText().split("&").associate {
                val (k, v) = it.split("=", limit = 2); k to URLDecoder.decode(v, "UTF-8")
            }
            synchronized(requests) { requests.add(exchange.requestURI.path + " " + form["grant_type"]) }
            val body = when {
                exchange.requestURI.path.endsWith("/revoke") -> { revoked = form["token"]; "{\"status\":\"success\"}" }
                form["grant_type"] == "refresh_token" && form["refresh_token"] == "rt-1" ->
                    "{\"access_token\":\"at-2\",\"expires_in\":3600,\"api_domain\":\"http://127.0.0.1\"}"
                form["grant_type"] == "authorization_code" && form["code"] == "code-1" ->
                    "{\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"expires_in\":3600,\"api_domain\":\"http://127.0.0.1\"}"
                else -> "{\"error\":\"invalid_code\"}"
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(if (body.contains("error")) 400 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.createContext("/oauth/user/info") { exchange ->
            val auth = exchange.requestHeaders.getFirst("Authorization")
            val body = if (auth == "Zoho-oauthtoken at-1")
                "{\"ZUID\":\"1001\",\"Email\":\"jane@example.com\",\"Display_Name\":\"Jane\",\"First_Name\":\"Jane\",\"Last_Name\":\"Doe\"}"
            else "{\"error\":\"invalid_oauthtoken\"}"
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(if (body.contains("error")) 401 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private class Recorder : IAMTokenCallback() {
        var token: IAMToken? = null
        var error: IAMErrorCodes? = null
        var initiated = false
        override fun onTokenFetchComplete(iamToken: IAMToken?) { token = iamToken }
        override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) { error = errorCode }
        override fun onTokenFetchInitiated() { initiated = true }
        val done get() = token != null || error != null
    }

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
        val base = "http://127.0.0.1:${server.address.port}"
        val sdk = IAMOAuth2SDK.getInstance(app) as IAMOAuth2SDKImpl
        sdk.initIAMConfig("", base, "client-1", "scope.A,scope.B")
        assertFalse(sdk.isUserSignedIn())

        val login = Recorder()
        sdk.j(app, login, hashMapOf<String, String>())
        assertTrue(login.initiated)
        val opened = shadowOf(app).nextStartedActivity
        val authUri = opened.data!!
        assertEquals("$base/oauth/v2/auth", authUri.toString().substringBefore('?'))
        assertEquals("client-1", authUri.getQueryParameter("client_id"))
        val redirect = authUri.getQueryParameter("redirect_uri")!!
        val state = authUri.getQueryParameter("state")!!

        val redirectIntent = Intent(Intent.ACTION_VIEW, Uri.parse("$redirect?code=code-1&state=$state"))
        val activity = Robolectric.buildActivity(Activity::class.java, redirectIntent).create().get()
        IAMOAuth2SDK.a.a(activity).d(activity)
        waitFor { login.done }
        assertNull(login.error)
        assertEquals("at-1", login.token?.token)
        assertTrue(sdk.f())
        assertEquals("jane@example.com", IAMOAuth2SDKImpl.k?.email)
        assertEquals(base, IAMOAuth2SDKImpl.k?.accountsBaseURL)

        val again = Recorder()
        sdk.getToken(again)
        waitFor { again.done }
        assertEquals("at-1", again.token?.token)
        assertEquals(IAMErrorCodes.OK, again.token?.status)

        // An expired access token is replaced through the refresh token.
        DBHelper.saveToken(System.currentTimeMillis() - 1000, "1001", "scope.A,scope.B", "AT", "at-1", "")
        val refreshed = Recorder()
        sdk.getToken(refreshed)
        waitFor { refreshed.done }
        assertEquals("at-2", refreshed.token?.token)
        assertTrue(requests.contains("/oauth/v2/token refresh_token"))

        var loggedOut: Boolean? = null
        sdk.g(object : IAMOAuth2SDK.OnLogoutListener {
            override fun a() { loggedOut = false }
            override fun b() { loggedOut = true }
        })
        waitFor { loggedOut != null }
        assertEquals(true, loggedOut)
        assertEquals("rt-1", revoked)
        assertFalse(sdk.isUserSignedIn())

        val afterLogout = Recorder()
        sdk.getToken(afterLogout)
        waitFor { afterLogout.done }
        assertEquals(IAMErrorCodes.no_user, afterLogout.error)
        assertNotNull(requests.firstOrNull { it.startsWith("/oauth/v2/token authorization_code") })
    }
}
