package com.zoho.apptics.core.network

/**
 * Sends a built AppticsRequest; every outcome, failures included, comes back as an AppticsResponse.
 */
internal interface AppticsNetwork {
    suspend fun sendRequest(
        appticsRequestObject: AppticsRequest,
        shouldRetry: Boolean,
    ): AppticsResponse
}
