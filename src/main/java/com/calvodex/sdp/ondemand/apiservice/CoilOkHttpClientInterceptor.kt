package com.calvodex.sdp.ondemand.apiservice

import com.calvodex.sdp.ondemand.AppDelegate
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor of the image loader's client: images of the server (attachments, avatars, inline
 * images) are fetched with the app's User-Agent and the signed-in user's Authorization header.
 * Requests to other hosts go out unchanged.
 */
class CoilOkHttpClientInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val appDelegate = AppDelegate.getInstance()
        val domainHost = appDelegate.getDomainUrl().toHttpUrlOrNull()?.host
        if (domainHost == null || !request.url.host.equals(domainHost, ignoreCase = true)) {
            return chain.proceed(request)
        }
        val builder = request.newBuilder().header("User-Agent", appDelegate.headerInfo)
        if (request.header("Authorization") == null) {
            // The token is read on the loader's worker thread; without one the image is asked for
            // anonymously.
            val token = try {
                OAuthTokenGetter.getToken(appDelegate)
            } catch (e: Exception) {
                null
            }
            if (token != null) builder.header("Authorization", token)
        }
        return chain.proceed(builder.build())
    }
}
