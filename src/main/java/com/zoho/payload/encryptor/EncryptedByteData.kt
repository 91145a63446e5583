/*
 * Pairs an encrypted byte body with an optional header string.
 */
package com.zoho.payload.encryptor

data class EncryptedByteData(val body: ByteArray, val header: String?)
