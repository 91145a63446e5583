package com.zoho.payload.encryptor.model

/**
 * The three tags and baseURL have no defaults; scope defaults to "org".
 */
data class ZCryptConfig(
    val keystoreTag: String,
    val clientPublicKeyTag: String,
    val serverPublicKeyTag: String,
    val baseURL: String,
    // Callers pass the custom params fifth, so the defaulted scope comes last.
    val customParams: HashMap<String, String>?,
    val scope: String = "org"
)
