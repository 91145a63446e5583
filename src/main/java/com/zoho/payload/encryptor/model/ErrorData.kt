/*
 * Pairs an error code with an optional exception, defaulting to valid_client_public_key and null.
 */
package com.zoho.payload.encryptor.model

import com.zoho.payload.encryptor.IAMCryptErrorCodes

data class ErrorData(
    val error: IAMCryptErrorCodes = IAMCryptErrorCodes.valid_client_public_key,
    val exception: Exception? = null
)
