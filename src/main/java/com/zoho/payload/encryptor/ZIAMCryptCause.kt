/*
 * Failure stages; each constant's name becomes the message of ZIAMCryptException.
 */
package com.zoho.payload.encryptor

/**
 * Why payload encryption failed.
 */
enum class ZIAMCryptCause {
    KEY_GENERATION_ERROR,
    HANDSHAKE_FAILED,
    ENCRYPTION_ERROR,
    HEADER_DECRYPTION_ERROR,
    DECRYPTION_ERROR,
    NETWORK_ON_MAIN_THREAD,
}
