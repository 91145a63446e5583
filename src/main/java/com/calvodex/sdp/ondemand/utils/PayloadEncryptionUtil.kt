/*
 * Builds and keeps one ZCryptConfig for payload encryption. setupCryptConfig collects the request
 * headers, including the given token as Authorization, and names the keystore, client and server
 * entries after the current portal, all read from AppDelegate. Other code reads the result through
 * zCryptConfig, which stays null until a setup call succeeds.
 */
package com.calvodex.sdp.ondemand.utils

import android.util.Log
import com.calvodex.sdp.ondemand.AppDelegate
import com.zoho.payload.encryptor.ZIAMCryptException
import com.zoho.payload.encryptor.model.ZCryptConfig
import java.util.HashMap
import java.util.Locale

object PayloadEncryptionUtil {

    private var cryptConfig: ZCryptConfig? = null

    /** The config built by setupCryptConfig, read by EncryptionInterceptor. */
    val zCryptConfig: ZCryptConfig?
        get() = cryptConfig
    private val appDelegate = AppDelegate.getInstance()

    /**
     * Each successful call replaces the stored config, so a new token or portal takes effect only
     * after another call.
     */
    fun setupCryptConfig(token: String) {
        try {
            // Despite its name, shortRemoteIp holds the default locale's language code, which is
            // sent as Accept-Language.
            val shortRemoteIp = Locale.getDefault().language
            val requestHeader = HashMap<String, String>()
            requestHeader["Accept"] = "com.calvodex.sdpod.v3+json"
            requestHeader["Content-Type"] = "application/v3+json"
            requestHeader["Accept-Language"] = shortRemoteIp
            requestHeader["User-Agent"] = appDelegate.headerInfo
            requestHeader["requestFrom"] = "sdpmobilenative_new"
            requestHeader["roleCode"] = appDelegate.getUserRoleCode()
            requestHeader["Authorization"] = token
            requestHeader["x-sdpod-appid"] = AppDelegate.getInstance().currentPortalId
            cryptConfig = ZCryptConfig(
                "com.calvodex.sdp.ondemand.keystore." + appDelegate.getCurrentPortalName(),
                "com.calvodex.sdp.ondemand.client." + appDelegate.getCurrentPortalName(),
                "com.calvodex.sdp.ondemand.server." + appDelegate.getCurrentPortalName(),
                appDelegate.getDomainUrl(),
                requestHeader
            )
        } catch (zce: ZIAMCryptException) {
            // Only ZIAMCryptException is caught here; it leaves cryptConfig at its previous value,
            // which is null if none was ever set.
            Log.e("Payload Encryption Util",zce.message?: zce.localizedMessage)
        }
    }

    /** The server the crypt config of a portal talks to: the stored domain URL. */
    fun getCryptConfigOptions(): String = appDelegate.getDomainUrl()
}
