/*
 * Bundles an optional encrypted map result with a handshake response.
 */
package com.zoho.payload.encryptor

import com.zoho.payload.encryptor.model.HandshakeResponse

data class EncryptedDataMapWithHandshake(val encryptedData: EncryptedDataMap?, val handshake: HandshakeResponse)
