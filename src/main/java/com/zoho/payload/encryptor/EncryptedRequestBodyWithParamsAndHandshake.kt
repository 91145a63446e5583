/*
 * Bundles an optional encrypted request body with a handshake response.
 */
package com.zoho.payload.encryptor

import com.zoho.payload.encryptor.model.HandshakeResponse

data class EncryptedRequestBodyWithParamsAndHandshake(val encryptedData: EncryptedRequestBody?, val handshake: HandshakeResponse)
