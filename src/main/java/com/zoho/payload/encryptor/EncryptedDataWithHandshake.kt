/*
 * Bundles an optional encrypted string result with a handshake response.
 */
package com.zoho.payload.encryptor

import com.zoho.payload.encryptor.model.HandshakeResponse

data class EncryptedDataWithHandshake(val encryptedData: EncryptedData?, val handshake: HandshakeResponse)
