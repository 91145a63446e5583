/*
 * Runs synchronously when invoked with an OAuth token, blocking the calling thread. It fetches the
 * portal list and reads whether payload encryption is on for portalId. If it is on, it runs the
 * handshake, clearing keys and retrying once when the first handshake reports an error, then
 * stores the server key and encryption id in AppDelegate. If it is off, it deletes the stored key
 * for the portal. Only after that does it return a Single that zips five account and permission
 * calls, combined by PermissionsMapper.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.portals.buildListInfoJson
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.zoho.payload.encryptor.ZIAMCryptLib
import com.zoho.payload.encryptor.model.HandshakeResponse
import com.zoho.payload.encryptor.model.ZCryptConfig
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

/**
 * Checks whether payload encryption is enabled for [portalId], sets up or removes the
 * encryption keys accordingly and then zips the permission related calls for an OAuth token.
 */
class PermissionsRequestFunction(
    private val outer: PermissionsViewModel,
    private val portalId: String,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val oAuthToken = value as String
        val body = buildListInfoJson()
        // blockingGet waits for the portal list here. An error from getPortals is thrown out of
        // invoke instead of being emitted by the returned Single.
        val portalResponse: PortalsListResponse = outer.apiService.getPortals(body, oAuthToken).blockingGet()
        // A null portals list, no portal with a matching id, or a null flag all count as
        // encryption disabled.
        val isPayloadEncryptionEnabled = (
                portalResponse.portals?.firstOrNull { it.id == portalId }?.isPayloadEncryptionEnabled)
            ?: false
        // The crypt config is set up with the token in both cases, before the flag is acted on.
        PayloadEncryptionUtil.setupCryptConfig(oAuthToken)

        if (isPayloadEncryptionEnabled) {
            // Declared var because the retry below may replace this first handshake result.
            var handshakeResponse: HandshakeResponse = runBlocking(EmptyCoroutineContext) { handShakeBlock(outer) }
            if (handshakeResponse.error != null) {
                // The keystore, client and server aliases all carry portalName, so clearing keys
                // targets this portal's aliases.
                val zCryptConfig = ZCryptConfig(
                    "com.calvodex.sdp.ondemand.keystore.${outer.portalName}",
                    "com.calvodex.sdp.ondemand.client.${outer.portalName}",
                    "com.calvodex.sdp.ondemand.server.${outer.portalName}",
                    PayloadEncryptionUtil.getCryptConfigOptions(),
                    null
                )
                // Must stay the same string as the client alias in zCryptConfig above, since
                // getPermissionsBlock receives it right after the keys are cleared.
                val clientAlias = "com.calvodex.sdp.ondemand.client.${outer.portalName}"
                ZIAMCryptLib.clearKeys(outer.appDelegate, zCryptConfig)
                runBlocking { getPermissionsBlock(outer, clientAlias) }
                // There is only one retry. The second handshake result is used whether or not it
                // also carries an error.
                handshakeResponse = runBlocking(EmptyCoroutineContext) { getPermissionsSecondBlock(outer) }
            }
            // When the handshake has no response body, the portal encryption data in AppDelegate
            // is left as it was.
            handshakeResponse.getResponse()?.let {
                val encryptionKey = it.optString("server-public-key")
                val serverEncryptionId = it.optString("waf-encryption-id")
                AppDelegate.instance.setCurrentPortalEncryptionData(
                    encryptionKey, serverEncryptionId, isPayloadEncryptionEnabled
                )
            }
        } else {
            val portalName = outer.portalName
            // The disabled branch removes the encryption key stored for the current portalName.
            runBlocking { deleteEncryptionKeyFromDBBlock(outer, portalName) }
        }

        // Serializes to {"list_info":{"start_index":1,"row_count":100}}. The linked maps keep that
        // key order.
        val inputData = linkedMapOf<String, Any?>()
        val listInfo = LinkedHashMap<String, Any?>()
        listInfo["start_index"] = 1
        listInfo["row_count"] = 100
        inputData["list_info"] = listInfo
        val configInputData = com.google.gson.Gson().toJson(inputData)
        // Emits only when all five calls succeed. A portal settings error is replaced through
        // onErrorReturn, so only the other four can fail the zip.
        return Single.zip(
            outer.apiService.getAppPermissions(outer.portalName, "sdpodapi", oAuthToken)
                .subscribeOn(Schedulers.io()),
            outer.apiService.getCurrentUser(outer.portalName, oAuthToken).subscribeOn(Schedulers.io()),
            outer.apiService.getConfigurations(outer.portalName, configInputData, oAuthToken)
                .subscribeOn(Schedulers.io()),
            outer.apiService.getAccountDetails(outer.portalName, oAuthToken).subscribeOn(Schedulers.io()),
            outer.apiService.getPortalSettings(outer.portalName, oAuthToken)
                .onErrorReturn(AdapterInitializer(4))
                .subscribeOn(Schedulers.io()),
            ApiServiceInitializer(
                PermissionsMapper(outer, portalId), 15
            )
        )
    }
}
