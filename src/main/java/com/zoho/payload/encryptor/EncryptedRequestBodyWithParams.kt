/*
 * Carries an encrypted body, encrypted parameters and a header, each optional.
 */
package com.zoho.payload.encryptor

data class EncryptedRequestBodyWithParams(
    val body: String?,
    val encryptedParams: String?,
    val header: String?)
