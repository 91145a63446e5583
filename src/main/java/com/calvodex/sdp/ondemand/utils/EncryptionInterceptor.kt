/*
 * Encrypts each outgoing OkHttp call's query and body through the crypt library after a
 * per-request handshake, then decrypts the Base64 response body with the response's
 * Waf-Encryption-Key header. Some requests skip encryption and only get the common headers from
 * addCommonHeaders: those whose Retrofit method carries DisablePayloadEncryption, any call made
 * while no encryption keys exist, and multipart bodies. Otherwise the token from OAuthTokenGetter
 * sets up the shared crypt config in PayloadEncryptionUtil. One of three branches (no payload, GET
 * query, POST/PUT/DELETE payload) then builds the encrypted request, and each non-null handshake
 * answer is stored back on AppDelegate. A crypt failure before sending falls back to the untouched
 * request, while a decryption failure surfaces as an IOException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.calvodex.sdp.ondemand.utils

import android.os.Looper
import android.util.Base64
import android.util.Log
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.DisablePayloadEncryption
import com.calvodex.sdp.ondemand.apiservice.OAuthTokenGetter
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.payload.encryptor.CryptLib
import com.zoho.payload.encryptor.EncryptedDataMap
import com.zoho.payload.encryptor.EncryptedDataMapWithHandshake
import com.zoho.payload.encryptor.ZIAMCryptCause
import com.zoho.payload.encryptor.ZIAMCryptException
import com.zoho.payload.encryptor.ZIAMCryptLib
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import retrofit2.Invocation

/**
 * Portal Payload Encryption Interceptor.
 *
 * Encrypts the outbound request payload after a handshake performed for each request,
 * and decrypts the Base64 encoded response body with the returned Waf-Encryption-Key header.
 *
 * Request encryption:
 *  - GET with query parameters: the raw query string is encrypted and replaces the query
 *  - POST, PUT and DELETE: the query is sent as "query_data" and the body as "body_data"
 */
class EncryptionInterceptor : Interceptor {

    /**
     * Chooses between the plain path and the encrypted path, sends the request once, and decrypts
     * the answer when it carries a key header.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        val originalHttpUrl = originalRequest.url
        val method = originalRequest.method
        val urlBuilder = originalHttpUrl.newBuilder()
        val encodedQuery = originalHttpUrl.encodedQuery

        // Collects the complete header set for the encrypted request; requestBuilder.headers()
        // later replaces all of the original request's headers with it, so only what is added here
        // is sent.
        val newHeaders = Headers.Builder()
        val currentLocale = Locale.getDefault().language

        // Retrofit tags each request it builds with an Invocation, so this reaches the service
        // method's annotations; requests built outside Retrofit have no tag and stay on the
        // encrypted path.
        val invocation = originalRequest.tag(Invocation::class.java)
        if (invocation != null && invocation.method().getAnnotation(
                DisablePayloadEncryption::class.java) != null) {
            return addCommonHeaders(chain)
        }

        // Without stored keys nothing can be encrypted, so the call goes out in plain form with
        // the common headers only.
        if (!AppDelegate.instance.hasEncryptionKeys()) {
            return addCommonHeaders(chain)
        }

        val requestBody: RequestBody? = originalRequest.body
        // Multipart uploads are never encrypted; their parts are sent as built.
        if (requestBody is MultipartBody) {
            return addCommonHeaders(chain)
        }

        return try {
            // Token is used as the Authorization header of the encrypted request.
            val token = OAuthTokenGetter.getToken(AppDelegate.instance)

            // Runs before every PayloadEncryptionUtil.zCryptConfig!! read below, in all three
            // branches and in decryption.
            PayloadEncryptionUtil.setupCryptConfig(token)

            var finalRequest = originalRequest

            // Covers calls with neither query nor body, for example a DELETE with no parameters:
            // the handshake still runs so that a key header can be sent.
            if ((encodedQuery == null && requestBody == null)) {
                // No payload to encrypt: handshake with an empty payload and attach the headers.
                val encryptedWithHandshake = runBlocking {
                    AppticsEvents.trackEvent(ZAEvents.PayloadEncryption.Encryption)
                    ZIAMCryptLib.encrypt(AppDelegate.instance, PayloadEncryptionUtil.zCryptConfig!!, "")
                }
                // The handshake answer carries the server's public key and the encryption id;
                // storing them here lets later requests use the fresh pair.
                val handshakeResponse = encryptedWithHandshake.handshake.getResponse()
                if (handshakeResponse != null) {
                    val freshServerKey = handshakeResponse.optString("server-public-key")
                    val freshKeyId = handshakeResponse.optString("waf-encryption-id")
                    AppDelegate.instance.setCurrentPortalEncryptionData(
                        freshServerKey, freshKeyId, AppDelegate.instance.hasEncryptionKeys())
                }
                // The key header is empty when encryption produced no data, so the server gets the
                // call without a usable key.
                newHeaders.add("Waf-Encryption-Key", encryptedWithHandshake.encryptedData?.header ?: "")
                newHeaders.add("Waf-Encryption-Id", AppDelegate.instance.encryptionKey)
                newHeaders.add("Accept", "com.calvodex.sdpod.v3+json")
                newHeaders.add("Content-Type", "application/v3+json")
                newHeaders.add("Accept-Language", currentLocale)
                newHeaders.add("User-Agent", AppDelegate.instance.headerInfo)
                newHeaders.add("requestFrom", "sdpmobilenative_new")
                newHeaders.add("Authorization", token)
                newHeaders.add("roleCode", AppDelegate.instance.userRoleCode)
                val requestBuilder = originalRequest.newBuilder()
                requestBuilder.headers(newHeaders.build())
                finalRequest = requestBuilder.build()
            } else {
                // Only GET or POST/PUT/DELETE calls reach the branches below. Any other method
                // with a payload, such as PATCH, matches neither branch and is sent unchanged,
                // without the common headers.
                val isMethodGet = method == "GET"
                var requestUrl = originalHttpUrl.toString()

                // A GET with a body is not possible in OkHttp, so in this branch the whole payload
                // is the query string.
                if (isMethodGet && encodedQuery != null) {
                    // GET request with query parameters -> encrypt the query string
                    val encryptedWithHandshake = runBlocking {
                        AppticsEvents.trackEvent(ZAEvents.PayloadEncryption.Encryption)
                        ZIAMCryptLib.encrypt(AppDelegate.instance, PayloadEncryptionUtil.zCryptConfig!!, encodedQuery)
                    }

                    val handshakeResponse = encryptedWithHandshake.handshake.getResponse()
                    if (handshakeResponse != null) {
                        val freshServerKey = handshakeResponse.optString("server-public-key")
                        val freshKeyId = handshakeResponse.optString("waf-encryption-id")
                        AppDelegate.instance.setCurrentPortalEncryptionData(
                            freshServerKey, freshKeyId, AppDelegate.instance.hasEncryptionKeys())
                    }
                    val encryptedData = encryptedWithHandshake.encryptedData

                    if (encryptedData != null) {
                        // Remove original encoded query parameters
                        originalHttpUrl.queryParameterNames.forEach { name ->
                            urlBuilder.removeAllEncodedQueryParameters(name)
                        }

                        // Set the encrypted query parameters
                        urlBuilder.encodedQueryNamesAndValues = encryptedData.body?.let { it ->
                            with(HttpUrl.Companion) {
                                it.canonicalize(encodeSet = " \"\'<>#")?.let {
                                    it1 -> it1.toQueryNamesAndValues()
                                }
                            }
                        }
                    }

                    // Same header set as the no-payload branch; Waf-Encryption-Key is empty if the
                    // library returned no encrypted data.
                    newHeaders.add("Waf-Encryption-Key", encryptedData?.header ?: "")
                    newHeaders.add("Waf-Encryption-Id", AppDelegate.instance.encryptionKey)
                    newHeaders.add("Accept", "com.calvodex.sdpod.v3+json")
                    newHeaders.add("Content-Type", "application/v3+json")
                    newHeaders.add("Accept-Language", currentLocale)
                    newHeaders.add("User-Agent", AppDelegate.instance.headerInfo)
                    newHeaders.add("requestFrom", "sdpmobilenative_new")
                    newHeaders.add("Authorization", token)
                    newHeaders.add("roleCode", AppDelegate.instance.userRoleCode)

                    val requestBuilder = originalRequest.newBuilder()

                    // Append the encrypted query data to the URL string
                    if (encryptedData != null) {
                        val encodepayload = encryptedData.body
                        if (!requestUrl.endsWith("?")) {
                            if (!requestUrl.contains("?")) {
                                requestUrl = "$requestUrl?$encodepayload"
                            } else {
                                val len = requestUrl.indexOf("?")
                                requestUrl = requestUrl.substring(0, len + 1)
                                requestUrl += encodepayload
                            }
                        } else {
                            requestUrl += encodepayload
                        }
                    }
                    // When encryptedData is null, the URL is rebuilt from the unchanged requestUrl
                    // string, so the plain query is sent.
                    requestBuilder.url(requestUrl)
                    requestBuilder.headers(newHeaders.build())
                    finalRequest = requestBuilder.build()
                } else if (method.equals("POST", ignoreCase = true) ||
                    method.equals("PUT", ignoreCase = true) ||
                    method.equals("DELETE", ignoreCase = true)) {
                    // POST/PUT/DELETE -> encrypt query and body together
                    val mediaType: MediaType? = when (requestBody) {
                        is FormBody -> "application/x-www-form-urlencoded;charset=UTF-8".toMediaType()
                        else -> "text/plain; charset=utf-8".toMediaType()
                    }

                    // Reads the whole body into memory as UTF-8 so that it can be encrypted as one
                    // string.
                    val bodyString: String? = requestBody?.let {
                        val buffer = Buffer()
                        it.writeTo(buffer)
                        buffer.readUtf8()
                    }

                    // Query and body are encrypted under separate keys; either key is left out
                    // when its part is absent.
                    val mapOfData = mutableMapOf<String, Any>()
                    if (encodedQuery != null) {
                        mapOfData["query_data"] = encodedQuery
                    }
                    if (bodyString != null) {
                        mapOfData["body_data"] = bodyString
                    }

                    val encryptedWithHandshake = runBlocking {
                        AppticsEvents.trackEvent(ZAEvents.PayloadEncryption.Encryption)
                        val delegate = AppDelegate.instance
                        val zCryptConfig = PayloadEncryptionUtil.zCryptConfig!!
                        // The handshake does network I/O, and runBlocking runs on the calling
                        // thread, so a call on the main thread is refused. The exception reaches
                        // the outer catch, which sends the original request.
                        if (Looper.getMainLooper().isCurrentThread) {
                            throw ZIAMCryptException(ZIAMCryptCause.NETWORK_ON_MAIN_THREAD)
                        }
                        val handshake = ZIAMCryptLib.performHandshake(delegate, zCryptConfig)
                        // A failed handshake yields no encrypted data; the branch then leaves the
                        // URL and body unchanged and sends an empty key header.
                        if (!ZIAMCryptLib.isHandshakeSuccessful(handshake)) {
                            EncryptedDataMapWithHandshake(null, handshake)
                        } else {
                            val cryptLib = CryptLib(zCryptConfig)
                            // Each value is encrypted with the one CryptLib instance and
                            // Base64-encoded; the LinkedHashMap keeps query_data before body_data,
                            // in insertion order.
                            val encryptedMap = LinkedHashMap<String, String>()
                            for ((key, value) in mapOfData) {
                                encryptedMap[key] = if (value is ByteArray) {
                                    ZIAMCryptLib.encodeBase64(cryptLib.encryptData(value))
                                } else {
                                    ZIAMCryptLib.encodeBase64(cryptLib.encryptData(value.toString().encodeToByteArray()))
                                }
                            }
                            // Also encrypts the session key with the delegate, so the same
                            // cryptLib instance covers both the data and its key.
                            EncryptedDataMapWithHandshake(
                                EncryptedDataMap(encryptedMap, cryptLib.encryptSessionKey(delegate)), handshake)
                        }
                    }

                    val handshakeResponse = encryptedWithHandshake.handshake.getResponse()
                    if (handshakeResponse != null) {
                        val freshServerKey = handshakeResponse.optString("server-public-key")
                        val freshKeyId = handshakeResponse.optString("waf-encryption-id")
                        AppDelegate.instance.setCurrentPortalEncryptionData(
                            freshServerKey, freshKeyId, AppDelegate.instance.hasEncryptionKeys())
                    }
                    val encryptedData = encryptedWithHandshake.encryptedData

                    // Only body_data becomes the new request body; query_data goes into the URL
                    // below.
                    val encryptedBody = if (encryptedData != null && encryptedData.encryptedMap.containsKey("body_data")) {
                        encryptedData.encryptedMap["body_data"]!!.toRequestBody(mediaType)
                    } else {
                        null
                    }

                    newHeaders.add("Waf-Encryption-Key", encryptedData?.header ?: "")
                    newHeaders.add("Waf-Encryption-Id", AppDelegate.instance.encryptionKey)
                    newHeaders.add("Accept", "com.calvodex.sdpod.v3+json")
                    // The Content-Type header follows the same form/non-form split as mediaType,
                    // but for non-form bodies it names the v3 JSON type rather than text/plain.
                    if (requestBody is FormBody) {
                        newHeaders.add("Content-Type", "application/x-www-form-urlencoded")
                    } else {
                        newHeaders.add("Content-Type", "application/v3+json")
                    }
                    newHeaders.add("Accept-Language", currentLocale)
                    newHeaders.add("User-Agent", AppDelegate.instance.headerInfo)
                    newHeaders.add("requestFrom", "sdpmobilenative_new")
                    newHeaders.add("Authorization", token)
                    newHeaders.add("roleCode", AppDelegate.instance.userRoleCode)

                    val requestBuilder = originalRequest.newBuilder()

                    // Same URL rewrite as the GET branch: the encrypted query replaces everything
                    // after the first "?". A POST without a query keeps its URL.
                    if (encryptedData != null && encryptedData.encryptedMap.containsKey("query_data")) {
                        val encodepayload = encryptedData.encryptedMap["query_data"]
                        if (encodepayload != null) {
                            if (!requestUrl.endsWith("?")) {
                                if (!requestUrl.contains("?")) {
                                    requestUrl = "$requestUrl?$encodepayload"
                                } else {
                                    val len = requestUrl.indexOf("?")
                                    requestUrl = requestUrl.substring(0, len + 1)
                                    requestUrl += encodepayload
                                }
                            } else {
                                requestUrl += encodepayload
                            }
                        }
                        requestBuilder.url(requestUrl)
                    }

                    requestBuilder.headers(newHeaders.build())
                    // Without an encrypted body, for example when the handshake failed, the
                    // original body stays on the request.
                    if (encryptedBody != null) {
                        requestBuilder.method(method, encryptedBody)
                    }
                    finalRequest = requestBuilder.build()
                }
            }

            val requestRequest = finalRequest
            // From here on, the outer catch would resend the encrypted request rather than the
            // plain one. Decryption errors below never reach it, because they are rethrown as
            // IOException.
            originalRequest = requestRequest

            val originalResponse = chain.proceed(requestRequest)

            val originalResponseBody = originalResponse.body
            val contentType = originalResponseBody?.contentType()

            // bytes() consumes and closes the body, so every path below builds the response again
            // with a new body made from these bytes.
            val responseBytes = originalResponseBody!!.bytes()
            val encryptedResponse = String(responseBytes)
            // Passing "" as the default makes the !! hold when the header is missing; an empty
            // value marks the answer as unencrypted.
            val decryptionHeaderSd = originalResponse.header("Waf-Encryption-Key", "")!!
            // An answer without a key header is not encrypted, such as the server's JSON error for
            // a call it could not decrypt (which Base64 decoding need not reject), and neither is a
            // non-Base64 body: either is delivered as received.
            val encryptedBytes = if (decryptionHeaderSd.isEmpty()) null else try {
                Base64.decode(encryptedResponse, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                null
            }
            // Both unencrypted cases return the original bytes with the original content type.
            if (encryptedBytes == null) {
                return originalResponse.newBuilder()
                    .body(Buffer().write(responseBytes).asResponseBody(contentType, responseBytes.size.toLong()))
                    .build()
            }

            // Library crypt errors pass through as they are, and any other exception is reported
            // as DECRYPTION_ERROR. Both then become IOException, which the outer
            // ZIAMCryptException catch does not handle.
            val decryptedBytes = try { runBlocking {
                AppticsEvents.trackEvent(ZAEvents.PayloadEncryption.Decryption)
                val decryptMe = CryptLib(PayloadEncryptionUtil.zCryptConfig!!)
                try {
                    decryptMe.decryptData(AppDelegate.instance, encryptedBytes, decryptionHeaderSd)
                } catch (e: ZIAMCryptException) {
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw ZIAMCryptException(ZIAMCryptCause.DECRYPTION_ERROR)
                }
            } } catch (e: ZIAMCryptException) {
                // The request has already been sent; report the failure instead of sending it again.
                throw IOException(e.message ?: e.cryptCause.toString(), e)
            }

            // The new body keeps the response's content type, and its length is the decrypted
            // size, not the encrypted one.
            val decryptedResponseBody = Buffer().write(decryptedBytes)
                .asResponseBody(contentType, decryptedBytes.size.toLong())

            val updatedResponse: Response
            val response = originalResponse.newBuilder()
            updatedResponse = response.body(decryptedResponseBody).build()
            updatedResponse

        } catch (ziamCryptException: ZIAMCryptException) {
            Log.e("Encryption_Interceptor", ziamCryptException.message ?: ziamCryptException.cryptCause.toString())
            chain.proceed(originalRequest)
        }
    }

    companion object {
        /**
         * Unlike the encrypted path, this keeps the request's existing headers: header() replaces
         * only same-named values. It adds no Authorization or encryption headers.
         */
        private fun addCommonHeaders(chain: Interceptor.Chain): Response {
            val currentLocale = Locale.getDefault().language
            val requestBuilder = chain.request().newBuilder()

            requestBuilder.header("Accept", "com.calvodex.sdpod.v3+json")
            requestBuilder.header("Content-Type", "application/v3+json")
            requestBuilder.header("Accept-Language", currentLocale)
            requestBuilder.header("User-Agent", AppDelegate.instance.headerInfo)
            requestBuilder.header("requestFrom", "sdpmobilenative_new")
            requestBuilder.header("roleCode", AppDelegate.instance.userRoleCode)

            return chain.proceed(requestBuilder.build())
        }
    }
}
