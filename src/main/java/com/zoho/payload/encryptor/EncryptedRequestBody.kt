/*
 * Pairs an optional encrypted request body with an optional header.
 */
package com.zoho.payload.encryptor

data class EncryptedRequestBody(val body: String?, val header: String?)
