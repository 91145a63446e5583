package com.zoho.accounts.zohoaccounts

/**
 * A token row as the SDK keeps it: the token value, what is stored beside it (the column
 * `scopes`), its type ("AT" access, "RT" refresh, "CS" client secret, "TT" temp), the owning zuid
 * and the api domain the accounts server named for it. expiresAt is in epoch millis; -1 never
 * expires.
 */
class InternalIAMToken(
    val expiresAt: Long,
    val accessToken: String?,
    val scopes: String?,
    val type: String?,
    val zuid: String?,
    val apiDomain: String?,
) {
    constructor(token: String?, zuid: String?, expiresAt: Long, type: String) :
        this(expiresAt, token, null, type, zuid, "")

    val isExpired: Boolean
        get() = accessToken == null || (expiresAt != -1L && expiresAt - System.currentTimeMillis() < 60_000L)
}
