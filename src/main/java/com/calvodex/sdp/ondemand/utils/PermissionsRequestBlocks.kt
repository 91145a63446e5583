package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.zoho.payload.encryptor.ZIAMCryptLib
import com.zoho.payload.encryptor.model.HandshakeResponse

/*
 * The coroutine blocks that PermissionsRequestFunction runs (runBlocking) while it sets up payload
 * encryption for a portal before the permission calls.
 */

/** Handshake with the server on the crypt config built for the current token (setupCryptConfig). */
suspend fun handShakeBlock(outer: PermissionsViewModel): HandshakeResponse =
    ZIAMCryptLib.performHandshake(outer.appDelegate, PayloadEncryptionUtil.zCryptConfig!!)

/** After the keys were cleared, the stored key row of the client alias is dropped too. */
suspend fun getPermissionsBlock(outer: PermissionsViewModel, clientAlias: String) {
    DatabaseManager.getDatabase(outer.appDelegate)!!.getEncryptionKeysDao().deleteByTag(clientAlias)
}

/** The second handshake, made with fresh keys. */
suspend fun getPermissionsSecondBlock(outer: PermissionsViewModel): HandshakeResponse =
    handShakeBlock(outer)

/** With encryption off for the portal, its stored key row (client tag of the portal) is removed. */
suspend fun deleteEncryptionKeyFromDBBlock(outer: PermissionsViewModel, portalName: String) {
    DatabaseManager.getDatabase(outer.appDelegate)!!.getEncryptionKeysDao()
        .deleteByTag("com.calvodex.sdp.ondemand.client.$portalName")
}
