/*
 * Defines four error codes as enum constants with lowercase names.
 */
package com.zoho.payload.encryptor

enum class IAMCryptErrorCodes {
    client_public_key_expired,
    keystore_not_available,
    valid_client_public_key,
    handshake_failrue
}
