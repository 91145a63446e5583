package com.calvodex.sdp.ondemand.apiservice

import com.calvodex.sdp.ondemand.AppDelegate
import retrofit2.Retrofit

/**
 * Retrofit clients for the server: one per base URL, built once by [ApiService.buildRetrofit] and
 * reused. Without an argument the base URL is the domain URL stored at sign-in.
 */
object ApiClient {

    private val clients = HashMap<String, Retrofit>()

    @JvmStatic
    @Synchronized
    fun getClient(baseUrl: String): Retrofit =
        clients.getOrPut(baseUrl) { ApiService.buildRetrofit(baseUrl) }

    @JvmStatic
    fun getClient(): Retrofit = getClient(AppDelegate.getInstance().getDomainUrl())

    /** The service on the stored domain URL. */
    @JvmStatic
    fun getApiService(): ApiService = getClient().create(ApiService::class.java)

    @JvmStatic
    fun getApiClient(): ApiService = getApiService()
}

/** Callers name the same helper ApiUtil or ApiUtils. */
typealias ApiUtil = ApiClient

typealias ApiUtils = ApiClient

/** The Retrofit client on the stored domain URL. */
fun getApiClient(): Retrofit = ApiClient.getClient()

/** `ApiService()` builds the service on the stored domain URL. */
fun ApiService(): ApiService = ApiClient.getApiService()
