package com.calvodex.sdp.ondemand.login.viewmodel

/**
 * The IAM token next to the encrypted key pair fetched for it; push registration needs both.
 */
data class OAuth<T>(
    val authToken: String,
    val encryptedOauthPair: T
)
