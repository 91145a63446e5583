package com.calvodex.sdp.ondemand

import com.calvodex.sdp.ondemand.apiservice.OAuthTokenGetter
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers the auth challenges of the image loader's HTTP client: a request refused with 401 is
 * sent once more with the Authorization header of the current OAuth token. OkHttp calls this on
 * its own worker thread, so the blocking token fetch does not touch the main thread.
 */
class AuthenticationManager : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // A request that already carried a token and was refused is not retried again.
        if (response.request.header("Authorization") != null) return null
        val token = OAuthTokenGetter.getToken(AppDelegate.getAppContext())
        return response.request.newBuilder()
            .header("Authorization", token)
            .build()
    }
}
