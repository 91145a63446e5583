package com.zoho.apptics.core

import com.zoho.apptics.core.di.AppticsCoreGraph

/**
 * Reads the Apptics configuration from the system property apptics.<key> when set (as the upload
 * stand-in sets it), else from the app's string resources named apptics_<key> (for example
 * apptics_app_key, apptics_base_url). A key the app does not define takes the default
 * given here: debug logging off, tracking on with PII, and no server (empty base_url), so nothing
 * leaves the device until the app configures a server.
 */
class AppticsResourceProcessor : AppticsDataProcessor {

    private fun read(key: String, default: String = ""): String {
        System.getProperty("apptics.$key")?.let { return it }
        val context = AppticsCoreGraph.appContext
        val id = context.resources.getIdentifier("apptics_$key", "string", context.packageName)
        return if (id != 0) context.getString(id) else default
    }

    override val packageName: String
        get() = AppticsCoreGraph.appContext.packageName
    override val flavour: String
        get() = read("flavour")
    override val executionMode: String
        get() = read("execution_mode")
    override val environment: String
        get() = read("environment")
    override val initialArguments: String
        get() = read("initial_arguments")
    override val additionalInfo: String
        get() = read("additional_info")
    override val clientId: String
        get() = read("client_id")
    override val clientSecret: String
        get() = read("client_secret")
    override val anonymousId: String
        get() = getAaid()

    override fun getAppKey(): String = read("app_key")
    override fun getSecret(): String = read("secret")
    override fun getAccountId(): String = read("account_id")
    override fun getDebugFlag(): String = read("debug", "false")
    override fun getSigningKey(): String = read("signing_key")
    override fun getPublicKey(): String = read("public_key")
    override fun getSdkVersion(): String = read("sdk_version", "1.0")
    override fun getPlatformVersion(): String = read("platform_version", android.os.Build.VERSION.RELEASE ?: "")
    override fun getPlatformName(): String = read("platform_name", "Android")
    override fun getDefaultTrackingStatus(): String = read("default_tracking_status", "1")
    override fun getDefaultAnonymityStatus(): String = read("default_anonymity_status", "0")
    override fun getCountryCode(): String = read("country_code")
    override fun getCountry(): String = read("country")
    override fun getBaseUrl(): String = read("base_url")
    override fun getApiUrl(): String = read("api_url", getBaseUrl())
    override fun getAuthToken(): String = read("auth_token")
    override fun getAppServerId(): String = read("app_server_id")
    override fun getAppName(): String = read("app_name")
    override fun getAaid(): String = read("aaid")
}
