package com.zoho.apptics.core

/**
 * The app's Apptics configuration: keys, ids, defaults and where the server is. UtilsKt creates
 * the one implementation, AppticsResourceProcessor, by reflection.
 */
interface AppticsDataProcessor {
    val packageName: String
    val flavour: String
    val executionMode: String
    val environment: String
    val initialArguments: String
    val additionalInfo: String
    val clientId: String
    val clientSecret: String
    val anonymousId: String

    fun getAppKey(): String
    fun getSecret(): String
    fun getAccountId(): String
    fun getDebugFlag(): String
    fun getSigningKey(): String
    fun getPublicKey(): String
    fun getSdkVersion(): String
    fun getPlatformVersion(): String
    fun getPlatformName(): String
    fun getDefaultTrackingStatus(): String
    fun getDefaultAnonymityStatus(): String
    fun getCountryCode(): String
    fun getCountry(): String
    fun getBaseUrl(): String
    fun getApiUrl(): String
    fun getAuthToken(): String
    fun getAppServerId(): String
    fun getAppName(): String
    fun getAaid(): String
}
