/*
 * Serializable holder for handshake scope, algorithm, size and data, each nullable and defaulting
 * to null.
 */
package com.zoho.payload.encryptor.network

import kotlinx.serialization.Serializable

@Serializable
internal data class RequestBody(
    internal val scope: String? = null,
    internal val algorithm: String? = null,
    internal val size: String? = null,
    internal val data: String? = null
)
