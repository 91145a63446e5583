package com.calvodex.sdp.ondemand.apiservice

import com.calvodex.sdp.ondemand.AppDelegate
import retrofit2.Retrofit

/**
 * Retrofit clients for the server, built once per base URL by [ApiService.buildRetrofit] and
 * reused. A portal's client has the base URL `<domain URL>/app/<portal>/api/v3/`, so the calls
 * declared with a relative path (no leading "/") go to that portal; calls declared with an
 * absolute path ("/app/{portalId}/...") ignore the base path and work on any client.
 */
object ApiClient {

    private val clients = HashMap<String, Retrofit>()

    @JvmStatic
    @Synchronized
    fun getClientForBaseUrl(baseUrl: String): Retrofit =
        clients.getOrPut(baseUrl) { ApiService.buildRetrofit(baseUrl) }

    /** The client of [portalName] on the stored domain URL. */
    @JvmStatic
    fun getClient(portalName: String): Retrofit {
        val domainUrl = AppDelegate.getInstance().getDomainUrl().trimEnd('/')
        return getClientForBaseUrl("$domainUrl/app/$portalName/api/v3/")
    }

    /** The client of the current portal. */
    @JvmStatic
    fun getClient(): Retrofit = getClient(AppDelegate.getInstance().getCurrentPortalName())

    /** The service on the current portal's client. */
    @JvmStatic
    fun getApiService(): ApiService = getClient().create(ApiService::class.java)

    @JvmStatic
    fun getApiClient(): ApiService = getApiService()
}

/** Callers name the same helper ApiUtil or ApiUtils. */
typealias ApiUtil = ApiClient

typealias ApiUtils = ApiClient

/** The Retrofit client of the current portal. */
fun getApiClient(): Retrofit = ApiClient.getClient()

/** `ApiService()` builds the service on the current portal's client. */
fun ApiService(): ApiService = ApiClient.getApiService()
