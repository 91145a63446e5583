package stubs.server

import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The two stand-ins started together: /server/info names the accounts stand-in, and the help-desk
 * accepts exactly the access tokens the accounts stand-in issued until their grant is revoked.
 */
class ServersTest {
    private val servers = Servers.start()

    @After
    fun stop() = servers.stop()

    private fun call(method: String, url: String, form: String? = null, token: String? = null): Pair<Int, String> {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Zoho-oauthtoken $it") }
        if (form != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        val stream = if (c.responseCode >= 400) c.errorStream else c.inputStream
        return c.responseCode to (stream?.bufferedReader()?.readText() ?: "")
    }

    private fun field(json: String, name: String) = Json.parseObject(json).get(name).asString

    @Test
    fun signInThroughAccountsAndCallHelpDesk() {
        val info = call("GET", servers.helpDeskUrl() + "/server/info").second
        assertTrue(info.contains("\"accounts_url\":\"${servers.accountsUrl()}\""))

        val redirectUri = "com.calvodex.sdp.ondemand://oauthredirect"
        val location = AccountsServer.followAuth(servers.accountsUrl() + "/oauth/v2/auth?response_type=code" +
            "&client_id=c1&scope=a&access_type=offline&state=s1&login_id=jane.doe%40example.com" +
            "&redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8"))
        assertEquals(redirectUri, location.substringBefore('?'))
        val code = URI(location).query.split("&").first { it.startsWith("code=") }.substringAfter('=')

        val form = "grant_type=authorization_code&client_id=c1&code=$code&redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8")
        val (status, tokens) = call("POST", servers.accountsUrl() + "/oauth/v2/token", form)
        assertEquals(200, status)
        assertEquals(400, call("POST", servers.accountsUrl() + "/oauth/v2/token", form).first)
        val accessToken = field(tokens, "access_token")
        assertEquals(servers.helpDeskUrl(), field(tokens, "api_domain"))

        val user = call("GET", servers.accountsUrl() + "/oauth/user/info", token = accessToken)
        assertEquals("jane.doe@example.com", field(user.second, "Email"))
        assertEquals("Jane Doe", field(user.second, "Display_Name"))
        assertEquals(200, call("GET", servers.helpDeskUrl() + "/api/v3/portals", token = accessToken).first)
        assertEquals(401, call("GET", servers.helpDeskUrl() + "/api/v3/portals", token = "1000.other").first)

        call("POST", servers.accountsUrl() + "/oauth/v2/token/revoke", "token=" + field(tokens, "refresh_token"))
        assertEquals(401, call("GET", servers.helpDeskUrl() + "/api/v3/portals", token = accessToken).first)
        assertEquals(401, call("GET", servers.accountsUrl() + "/oauth/user/info", token = accessToken).first)
        val refresh = call("POST", servers.accountsUrl() + "/oauth/v2/token",
            "grant_type=refresh_token&refresh_token=" + field(tokens, "refresh_token"))
        assertEquals(400 to "invalid_mobile_code", refresh.first to field(refresh.second, "error"))
    }
}
