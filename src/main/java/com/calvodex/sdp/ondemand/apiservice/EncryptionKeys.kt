/*
 * Room entity holding a client key tag, an encryption key, its id and an enabled flag.
 */
package com.calvodex.sdp.ondemand.apiservice

import androidx.room.Entity

@Entity
class EncryptionKeys(
    val clientKeyTag: String,
    val wafEncryptionKey: String,
    val wafEncryptionId: String,
    val encryptionEnabled: Boolean
)
