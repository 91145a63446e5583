/*
 * Sends the encryption handshake request and turns every outcome into a HandshakeResponse instead
 * of throwing. performHandshake posts to the base URL's handshake path with fixed scope, algorithm
 * and size query parameters, the client public key wrapped in JSON, and any caller headers. A 2xx
 * reply is parsed as JSON; any other status, or any exception, becomes handshake_failrue error
 * data.
 */
package com.zoho.payload.encryptor.network

import com.zoho.payload.encryptor.IAMCryptErrorCodes
import com.zoho.payload.encryptor.model.ErrorData
import com.zoho.payload.encryptor.model.HandshakeResponse

import io.ktor.client.HttpClient
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**
 * httpClient is lateinit and never assigned here, so it must be set before performHandshake runs.
 */
// CryptLib builds this with KtorClient.httpClient; the client was a lateinit field never set.
internal class ApiImpl(private val httpClient : HttpClient): ApiService {

    /**
     * Blocks the calling thread until the request finishes, because the coroutine call is wrapped
     * in runBlocking.
     */
    override fun performHandshake(
        baseURL: String,
        publicKey: String,
        customHeaders: java.util.HashMap<String, String>?
    ): HandshakeResponse {
        val jsonObject = JSONObject()
        jsonObject.put("client-public-key", publicKey)

        return runBlocking {
            try {
                val response: HttpResponse =
                    httpClient.post("$baseURL/zwaf/encryption/handshake") {
                        contentType(ContentType.Application.Json)
                        parameter("scope", "org")
                        parameter("algorithm", "RSA")
                        parameter("size", "2048")
                        // The key goes out as JSON text in the data query parameter, such as
                        // {"client-public-key":"..."}, not in a request body.
                        parameter("data", jsonObject.toString())
                        headers {
                            // A null header map adds no headers.
                            customHeaders?.forEach { (key, value) ->
                                append(key, value)
                            }
                        }
                    }

                if (response.status.value in 200..299) {
                    // A 2xx body that is not valid JSON throws here and is reported through the
                    // catch branch.
                    val jsonBody = JSONObject(response.bodyAsText())
                    HandshakeResponse(error = null, response = jsonBody, statusCode = response.status.value)
                } else {
                    HandshakeResponse(
                        error = ErrorData(
                            IAMCryptErrorCodes.handshake_failrue,
                            Exception(response.bodyAsText())
                        ), response = null, statusCode = response.status.value
                    )
                }
            } catch (e: Exception) {
                // Catches network errors, timeouts and JSON parse failures; statusCode keeps its
                // default of 0 here, even when a 2xx reply arrived but failed to parse.
                HandshakeResponse(
                    error = ErrorData(
                        IAMCryptErrorCodes.handshake_failrue,
                        e
                    ), response = null
                )
            }
        }
    }
}
