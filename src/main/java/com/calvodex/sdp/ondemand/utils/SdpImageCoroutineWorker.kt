package com.calvodex.sdp.ondemand.utils

import android.content.Context
import coil3.ImageLoader
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.iam.IAMOAuth2SdkImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import okio.FileSystem
import java.io.IOException

/**
 * Loads an image (a user's photo, an attachment preview) from the help-desk server with the same
 * identification as the app's API calls: the client marker, the user agent and the signed-in
 * user's OAuth token, fetched on a coroutine when the image is requested.
 */
class SdpImageCoroutineWorker(
    private val url: String,
    private val context: Context
) : Fetcher {

    override suspend fun fetch(): FetchResult = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .header("requestFrom", "sdpmobilenative")
            .header("User-Agent", AppDelegate.getInstance().getUserAgent())
            .header("Authorization", IAMOAuth2SdkImpl.getOAuthTokenCoroutine(context))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Image request failed: HTTP ${response.code}")
            val body = response.body ?: throw IOException("Image response has no body")
            val buffer = Buffer().apply { writeAll(body.source()) }
            SourceFetchResult(
                source = ImageSource(buffer, FileSystem.SYSTEM),
                mimeType = body.contentType()?.let { "${it.type}/${it.subtype}" },
                dataSource = DataSource.NETWORK
            )
        }
    }

    /** Handles the url given to the request (as text or as coil's parsed uri). */
    class Factory : Fetcher.Factory<Any> {
        override fun create(data: Any, options: Options, imageLoader: ImageLoader): Fetcher =
            SdpImageCoroutineWorker(data.toString(), options.context)
    }

    private companion object {
        val client: OkHttpClient by lazy { OkHttpClient() }
    }
}
