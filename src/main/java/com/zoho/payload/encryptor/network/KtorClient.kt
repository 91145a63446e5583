package com.zoho.payload.encryptor.network

import com.zoho.payload.encryptor.ZIAMCryptLib

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout

import java.util.concurrent.Semaphore

internal object KtorClient {

    val httpClient: HttpClient = HttpClient {

        // Reading the semaphore here only references it; no request acquires it.
        val rateLimiter: Semaphore = ZIAMCryptLib.semaphore

        // No content negotiation: the handshake sends no body and reads its answer as text, and the
        // plugin would parse the caller's Accept header ("com.calvodex.sdpod.v3+json", no media
        // type) and fail every handshake.

        install(HttpTimeout) {
            // Whole requests are capped at 5000 ms, counted from start to finish.
            requestTimeoutMillis = 5000
        }
    }

}
