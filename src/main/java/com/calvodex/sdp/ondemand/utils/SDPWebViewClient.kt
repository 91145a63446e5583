/*
 * Routes WebView resource loads through the app's image loader and sends user-tapped links to
 * other screens or apps. shouldInterceptRequest passes every URL that is not data: to
 * getRequestInputStream. That method rewrites URLs under the app's domain to an /api path, loads
 * the resource synchronously with Coil, re-encodes it as JPEG and returns the bytes as a stream.
 * shouldOverrideUrlLoading acts only on navigations started by a gesture. An http or https link
 * goes to an external app or to WebViewActivity, depending on a configured glob pattern, and a
 * mailto link goes to a send intent.
 */
package com.calvodex.sdp.ondemand.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.PatternMatcher
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.webkit.WebViewClientCompat

import coil3.SingletonImageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.toBitmap

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.WebViewActivity
import com.calvodex.sdp.ondemand.iam.IAMKitException

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

import kotlinx.coroutines.runBlocking

open class SDPWebViewClient: WebViewClientCompat() {

    final override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // Inline data: URLs already carry their content, so they skip the loader and get the
        // default handling.
        return if (request.url.toString().startsWith("data:")){
            super.shouldInterceptRequest(view, request)
        } else{
            try {
                // The stream holds JPEG bytes, or is null when getRequestInputStream swallowed an
                // IOException or IAMKitException.
                WebResourceResponse("*/*", "UTF-8", getRequestInputStream(view, request.url.toString()))
            }catch (e: Exception) {
                e.printStackTrace()
                // Any other exception rethrown by getRequestInputStream falls back to the default
                // handling for this request.
                super.shouldInterceptRequest(view, request)
            }
        }
    }

    final override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Navigations not caused by a user gesture, such as redirects or script loads, continue
        // inside this WebView unchanged.
        if (!request.hasGesture()) {
            return false
        }
        val url = request.url?.toString() ?: return false
        when {
            url.startsWith("http://") || url.startsWith("https://") -> {
                // URLs matching the configured pattern are opened outside the app
                if (PatternMatcher(view.context.getString(R.string.external_url_pattern), PatternMatcher.PATTERN_SIMPLE_GLOB).match(url)){
                    val externalIntent = Intent(Intent.ACTION_VIEW)
                    externalIntent.data = Uri.parse(url)
                    view.context.startActivity(externalIntent)
                }
                else{
                    // All other web links open in WebViewActivity, titled with the app name.
                    val i = Intent(view.context, WebViewActivity::class.java)
                    i.putExtra("web_view_url", url)
                    i.putExtra("web_view_title", view.context.getString(R.string.app_name))
                    view.context.startActivity(i)
                }
                // Returning true stops this WebView from loading the URL itself.
                return true
            }
            url.startsWith("mailto:") -> {
                view.context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                return true
            }
            else -> return false
        }
    }

    companion object {
        @SuppressLint("CheckResult")
        fun getRequestInputStream(view: WebView, url: String): ByteArrayInputStream? {
            return try {
                var proxyUrl = url
                if (proxyUrl.startsWith(AppDelegate.getInstance().domainUrl)){
                    val index = proxyUrl.indexOf("/servlet/")
                    if (index > -1){
                        val path = proxyUrl.substring(index)
                        val host = proxyUrl.substring(0, index)
                        proxyUrl = "$host/api$path"
                    }
                }
                val request = ImageRequest.Builder(view.context)
                    .data(proxyUrl)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .build()
                // Blocks the calling thread until Coil finishes. A failed or non-image result
                // leaves the bitmap null.
                val bitmap: Bitmap? = runBlocking {
                    val result = SingletonImageLoader.get(view.context).execute(request)
                    result.image?.toBitmap()
                }
                val stream = ByteArrayOutputStream()
                // A null bitmap writes nothing, so the caller gets an empty stream, not null.
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                val byteArray: ByteArray = stream.toByteArray()
                ByteArrayInputStream(byteArray)
            } catch (e: Exception) {
                // Only IOException and IAMKitException become a null result. Every other exception
                // propagates to shouldInterceptRequest.
                if (e is IOException || e is IAMKitException){
                    e.printStackTrace()
                    null
                } else throw e
            }
        }
    }
}
