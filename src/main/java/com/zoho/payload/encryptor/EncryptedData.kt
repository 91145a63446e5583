/*
 * Pairs an optional encrypted body string with a required header.
 */
package com.zoho.payload.encryptor

data class EncryptedData(val body: String?, val header: String)
