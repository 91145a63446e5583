package com.zoho.payload.encryptor.network

import com.zoho.payload.encryptor.ZIAMCryptLib

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

import java.util.concurrent.Semaphore

import kotlinx.serialization.json.Json

internal object KtorClient {

    /**
     * Unknown keys are skipped and defaults encoded, so responses with extra fields still decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
    }

    val httpClient: HttpClient = HttpClient {

        // Reading the semaphore here only references it; no request acquires it.
        val rateLimiter: Semaphore = ZIAMCryptLib.semaphore

        install(ContentNegotiation) {
            json(json)
        }

        install(HttpTimeout) {
            // Whole requests are capped at 5000 ms, counted from start to finish.
            requestTimeoutMillis = 5000
        }
    }

}
