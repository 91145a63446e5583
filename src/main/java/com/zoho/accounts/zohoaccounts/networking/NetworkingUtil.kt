/*
 * Sends form POSTs and GETs to the accounts server over HttpURLConnection and turns each answer
 * into an IAMNetworkResponse. Both public calls go through execute. It opens the connection,
 * writes any body, reads the status and the text, copies the first value of each response header,
 * parses the text as JSON, and maps the status to an error code. getInstance hands out one shared
 * instance, and that instance keeps no state between calls.
 */
package com.zoho.accounts.zohoaccounts.networking

import android.content.Context
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

/**
 * Plain HTTP client of the sign-in SDK. Every URL it is given is built from the accounts server
 * the app configured; it adds no host of its own. Calls block, so callers run them off the main
 * thread.
 */
class NetworkingUtil private constructor() {

    /** POSTs params as application/x-www-form-urlencoded with the given headers. */
    fun postFormWithHeaders(
        url: String,
        params: Map<String, String>?,
        headers: Map<String, String>?,
    ): IAMNetworkResponse {
        // Each key and value is URL-encoded, so a value containing & or = stays a single field. A
        // null or empty map gives an empty body. For example, a=1 2 is sent as a=1+2.
        val form = params.orEmpty().entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
        return execute("POST", url, headers, form, "application/x-www-form-urlencoded")
    }

    /** GETs url and reads its JSON answer. */
    fun getJson(url: String, headers: Map<String, String>?): IAMNetworkResponse =
        execute("GET", url, headers, null, null)

    private fun execute(
        method: String,
        url: String,
        headers: Map<String, String>?,
        body: String?,
        contentType: String?,
    ): IAMNetworkResponse {
        var connection: HttpURLConnection? = null
        return try {
            // Both timeouts are 30 s. A stalled server raises an IOException, which ends in
            // NETWORK_ERROR below.
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("Accept", "application/json")
            // Caller headers are set after Accept, so a caller that passes Accept replaces the
            // default.
            headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            // Only a call that has a body switches the connection to output; getJson passes null
            // and sends no body.
            if (body != null) {
                connection.doOutput = true
                if (contentType != null) connection.setRequestProperty("Content-Type", contentType)
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // For status 400 and above the text comes from the error stream. That stream can be
            // null, and then the text is empty.
            val stream = if (status >= 400) connection.errorStream else connection.inputStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            val responseHeaders = HashMap<String, String>()
            // Only the first value of each header is kept. The status line appears under a null
            // key, and the key check skips it.
            connection.headerFields.forEach { (key, values) ->
                if (key != null && !values.isNullOrEmpty()) responseHeaders[key] = values[0]
            }
            // A blank body gives null JSON. A body that is not JSON returns at once with
            // invalid_json_response, before the status is mapped.
            val json = try {
                if (text.isBlank()) null else JSONObject(text)
            } catch (e: JSONException) {
                return IAMNetworkResponse(status, null, responseHeaders, IAMErrorCodes.invalid_json_response, e)
            }
            // Any 2xx gives no error, and 401 gives authorization_failed. Any other status takes
            // the server's "error" field through IAMErrorCodes.getErrorCode, or general_error when
            // that field is absent or empty. For example, 400 with {"error":"x"} gives
            // getErrorCode("x"), and a 302 with no body gives general_error.
            val error = when {
                status in 200..299 -> null
                status == 401 -> IAMErrorCodes.authorization_failed
                else -> json?.optString("error")?.takeIf { it.isNotEmpty() }?.let { IAMErrorCodes.getErrorCode(it) }
                    ?: IAMErrorCodes.general_error
            }
            IAMNetworkResponse(status, json, responseHeaders, error)
        } catch (e: IOException) {
            IAMNetworkResponse(-1, null, null, IAMErrorCodes.NETWORK_ERROR, e)
        } finally {
            // The connection is released on every path, including the early return for a body that
            // is not JSON.
            connection?.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 30_000

        @Volatile
        private var instance: NetworkingUtil? = null

        /** The one client of the process; context is not needed by this client and may be null. */
        @JvmStatic
        fun getInstance(context: Context?): NetworkingUtil? {
            // Double-checked locking over the volatile field builds one client for the whole
            // process; the context argument plays no part in it.
            return instance ?: synchronized(this) {
                instance ?: NetworkingUtil().also { instance = it }
            }
        }
    }
}
