package com.zoho.payload.encryptor

/**
 * Failure of payload encryption, carrying its cause.
 */
class ZIAMCryptException(val cryptCause: ZIAMCryptCause, throwable: Throwable? = null) :
    Exception(cryptCause.name, throwable)
