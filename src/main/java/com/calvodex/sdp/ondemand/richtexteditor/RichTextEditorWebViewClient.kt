/*
 * Customizes the editor's WebView so that tapped links leave the editor and every non-data
 * resource is loaded through Coil and served as JPEG bytes. shouldOverrideUrlLoading sends web
 * links either to an external viewer or to WebViewActivity, and sends mail links to a mail app;
 * other schemes are left to the WebView. shouldInterceptRequest passes data URLs to the base
 * client. For other URLs it asks getRequestInputStream for bytes and falls back to the base client
 * when none come back or loading throws.
 */
package com.calvodex.sdp.ondemand.richtexteditor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.PatternMatcher
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import coil3.SingletonImageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.toBitmap
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.WebViewActivity
import com.calvodex.sdp.ondemand.iam.IAMKitException
import com.fensaza.views.richtext.MEMRichTextEditorWebViewClient
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.runBlocking

class RichTextEditorWebViewClient : MEMRichTextEditorWebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Navigations not started by a user gesture, such as script or redirect loads, are left to
        // the WebView.
        if (!request.hasGesture()) return false
        val url = request.url?.toString() ?: return false
        when {
            url.startsWith("http://") || url.startsWith("https://") -> {
                val urlMatcher = PatternMatcher(
                    view.context.getString(R.string.url_pattern_for_zoho_cloud),
                    PatternMatcher.PATTERN_SIMPLE_GLOB
                )
                // URLs that match the simple-glob pattern from resources open in whatever app
                // handles ACTION_VIEW; all other web links open inside WebViewActivity.
                if (urlMatcher.match(url)) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(url)
                    }
                    view.context.startActivity(intent)
                } else {
                    view.context.startActivity(
                        Intent(view.context, WebViewActivity::class.java).apply {
                            putExtra("web_view_url", url)
                            putExtra("web_view_title", view.context.getString(R.string.menu_privacy_policy))
                        }
                    )
                }
                return true
            }
            // Returns true even when no mail app exists, so the WebView never tries to load the
            // mailto URL itself.
            url.startsWith("mailto:") -> {
                try {
                    view.context.startActivity(
                        Intent(
                            Intent.ACTION_SENDTO,
                            Uri.parse(url)
                        )
                    )
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
                return true
            }
        }
        return false
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        val url = request.url.toString()

        return when {
            // data: URLs carry their content inline, so they go straight to the base client.
            url.startsWith("data:") -> {
                super.shouldInterceptRequest(view, request)
            }

            else -> {
                try {
                    val inputStream = getRequestInputStream(view, request.url.toString())
                        ?: return super.shouldInterceptRequest(view, request)
                    // Every non-data request is served as image bytes; a null stream from the
                    // helper falls back to the base client.
                    WebResourceResponse("*/*", "UTF-8", inputStream)
                } catch (ex: Exception) {
                    // Exceptions rethrown by the helper end up here and also fall back to the base
                    // client.
                    ex.printStackTrace()
                    super.shouldInterceptRequest(view, request)
                }
            }
        }
    }

    companion object {
        /**
         * Loads url as a bitmap and re-encodes it as JPEG bytes. URLs under the app domain are
         * rewritten at the first /servlet/, so DOMAIN/servlet/img?id=1 becomes
         * DOMAIN/api/servlet/img?id=1. URLs without /servlet/, or on other hosts, load unchanged.
         */
        @JvmStatic
        fun getRequestInputStream(view: WebView, url: String): ByteArrayInputStream? {
            return try {
                var finalUrl = url
                if (url.startsWith(AppDelegate.getInstance().getDomainUrl())) {
                    val index = url.indexOf("/servlet/", 0, false)
                    if (index > -1) {
                        val pathWithQuery = url.substring(index)
                        val domainWithPort = url.substring(0, index)
                        finalUrl = "$domainWithPort/api$pathWithQuery"
                    }
                }
                // Enables Coil's memory cache for this request, so a repeated URL can be served
                // from memory.
                val imageRequest = ImageRequest.Builder(view.context)
                    .data(finalUrl)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .build()

                // Blocks the calling thread until Coil finishes, because the interception result
                // must be returned synchronously.
                // A failed load leaves the bitmap null, so no stream is returned.
                val bitmap = runBlocking {
                    SingletonImageLoader.get(view.context).execute(imageRequest).image?.toBitmap()
                } ?: return null

                // Compress Bitmap
                val outputStream = ByteArrayOutputStream()
                // Re-encodes every image as JPEG at quality 80, whatever its source format, so
                // transparency is not kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)

                // Byte -> InputStream
                val byteArray = outputStream.toByteArray()
                ByteArrayInputStream(byteArray)
            } catch (ex: Exception) {
                // IOException and IAMKitException yield null, so the caller falls back quietly;
                // any other exception is rethrown to the caller's catch, which also falls back.
                when (ex) {
                    is IOException, is IAMKitException -> {
                        ex.printStackTrace()
                        null
                    }

                    else -> throw ex
                }
            }
        }
    }
}
