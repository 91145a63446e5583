/*
 * Declares the blocking handshake call that ApiImpl implements over HTTP.
 */
package com.zoho.payload.encryptor.network

import com.zoho.payload.encryptor.model.HandshakeResponse

internal interface ApiService {
    fun performHandshake(
        baseURL: String,
        publicKey: String,
        customHeaders: java.util.HashMap<String, String>?
    ): HandshakeResponse

    companion object
}
