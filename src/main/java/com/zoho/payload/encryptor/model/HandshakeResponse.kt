/*
 * Holds one handshake result: optional error data, the parsed JSON reply, and the HTTP status,
 * which defaults to zero.
 */
package com.zoho.payload.encryptor.model

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class HandshakeResponse(
    val error: ErrorData?,
    @SerializedName("response_data")
    private var response: JSONObject? = null,
    val statusCode: Int = 0
) {
    fun getResponse(): JSONObject? {
        return response
    }
}
