/*
 * Reads the OAuth token synchronously.
 */
package com.calvodex.sdp.ondemand.apiservice

import android.content.Context
import auth.OAuthTokenDbFactory
import io.reactivex.Single

object OAuthTokenGetter {

    /**
     * Uses OAuthTokenDbFactory as the source of a Single and blocks the calling thread until it
     * emits. Any error the Single signals is rethrown by blockingGet.
     */
    fun getToken(context: Context): String {
        val oAuthTokenDbFactory = OAuthTokenDbFactory(context)
        val token = Single.create(oAuthTokenDbFactory)
        val result = token.blockingGet()
        return result
    }
}
