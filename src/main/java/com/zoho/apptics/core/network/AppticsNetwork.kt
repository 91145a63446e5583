package com.zoho.apptics.core.network

/**
 * Sends a built AppticsRequest; a null result means no response could be produced.
 */
interface AppticsNetwork {
    suspend fun sendRequest(
        appticsRequestObject: AppticsRequest,
        shouldRetry: Boolean,
    ): ApiResponse?
}
