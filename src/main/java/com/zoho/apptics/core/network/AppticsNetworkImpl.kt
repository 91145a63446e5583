/*
 * Sends an AppticsRequest as an HTTP POST on the IO dispatcher and turns the reply into an
 * AppticsResponse. It logs the URL, headers, body and multipart part, then opens the connection
 * and applies the timeouts and headers. It then writes either a UTF-8 text body or a single-file
 * multipart body. The reply text is read from the input stream on status 200 and from the error
 * stream otherwise, and AppticsResponse parses it. Connection-level exceptions become UNKNOWN_HOST
 * and any other exception becomes a generic failure, and the connection is disconnected in finally
 * on every path.
 */
package com.zoho.apptics.core.network

import android.util.Log
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.getAppticsDataProcessor
import java.io.BufferedWriter
import java.io.FileInputStream
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppticsNetworkImpl : AppticsNetwork {
	override suspend fun sendRequest(
		request: AppticsRequest,
		useShortTimeout: Boolean
	): AppticsResponse = withContext(context = Dispatchers.IO) {
		// No server configured: nothing is sent.
		if (request.url.protocol == "file") return@withContext AppticsResponse.createFailureResponse()
		var urlConnection: HttpURLConnection? = null
		try {
			DebugLogger.logDebug("${request.url}")
			DebugLogger.logDebug("------ HEADERS ------")
			request.headers?.entries?.forEach { header ->
				DebugLogger.logDebug("${header.key} - ${header.value}")	//No I18N
			}
			request.body?.let {
				DebugLogger.logDebug("------ BODY ------")
				DebugLogger.logDebug(it)
			}
			request.multipart?.let {
				DebugLogger.logDebug("${it.name} - ${it.contentType}")
			}
			urlConnection = request.url.openConnection() as HttpURLConnection
			urlConnection.apply {
				requestMethod = "POST"

				// A short timeout is 500 ms for both connect and read, and the default is 10000
				// ms, so a short call fails fast with SocketTimeoutException.
				if (useShortTimeout) {
					readTimeout = 500
					connectTimeout = 500
				} else {
					readTimeout = 10000
					connectTimeout = 10000
				}

				// Headers must be set before outputStream is requested below, because
				// HttpURLConnection rejects request properties once the connection is open.
				request.headers?.entries?.forEach { header ->						//No I18N
					setRequestProperty(header.key, header.value)
				}

				request.body?.let {
					doOutput = true
					BufferedWriter(OutputStreamWriter(outputStream, Charsets.UTF_8), 8192)
						.use {
							it.write(request.body)
						}
				}

				request.multipart?.let { multiPartData ->
					doOutput = true
					setRequestProperty(
						"Content-Type",
						"multipart/form-data; boundary=" + "******"       // No I18N
					)
					// The part is framed as the boundary line, the Content-Disposition header, a
					// blank line, the raw file bytes and then the closing boundary with trailing
					// dashes; the whole file is read into memory before it is written.
					outputStream.use {
						it.write("--${"******"}".toByteArray())///No I18N
						it.write("\r\n".toByteArray())
						it.write("Content-Disposition: form-data; name=\"${multiPartData.name}\";filename=\"${multiPartData.fileName}\"\r\n".toByteArray())///No I18N
						it.write("\r\n".toByteArray())
						it.write(FileInputStream(multiPartData.file).use { input -> input.readBytes() })
						it.write("\r\n".toByteArray())
						it.write("--${"******"}--\r\n".toByteArray())///No I18N
					}
				}
			}

			urlConnection.connect()
			val response = if (urlConnection.responseCode == 200) {
				urlConnection.inputStream.readBytes().toString(Charsets.UTF_8)
			} else {
				urlConnection.errorStream.readBytes().toString(Charsets.UTF_8)
			}

			DebugLogger.logDebug("response code - ${urlConnection.responseCode}")
			DebugLogger.logDebug(response)

			AppticsResponse(response)
		} catch (e: Exception) {
			DebugLogger.logError("AppticsNetwork", e)
			// These four exception types mean the server was never reached, so they give
			// UNKNOWN_HOST instead of UNKNOWN_FAILURE; any other exception also logs its stack
			// trace when the debug flag parses as true.
			if (e is SSLHandshakeException || e is UnknownHostException || e is SocketTimeoutException || e is ConnectException)
				AppticsResponse(null).apply {
					success = false
					statusCode = AppticsResponse.StatusCodes.UNKNOWN_HOST
				}
			else {
				if (getAppticsDataProcessor().getDebugFlag().toBoolean()) {
					Log.d(
						"Apptics Debug",
						null,
						e
					)
				}
				AppticsResponse.createFailureResponse()
			}
		} finally {
			urlConnection?.disconnect()
		}
	}
}
