package com.zoho.accounts.zohoaccounts

/**
 * What the SDK hands to its callers: an access token with the time it stays valid (millis), or,
 * when no token could be had, the status saying why.
 */
class IAMToken {
    val token: String?
    val expiresIn: Long
    val status: IAMErrorCodes
    var apiDomain: String? = null
        private set

    constructor(token: String?, expiresIn: Long) {
        this.token = token
        this.expiresIn = expiresIn
        this.status = if (token == null) IAMErrorCodes.access_token_null else IAMErrorCodes.OK
    }

    constructor(status: IAMErrorCodes) {
        this.token = null
        this.expiresIn = -1
        this.status = status
    }

    constructor(token: InternalIAMToken) : this(
        token.accessToken,
        if (token.expiresAt == -1L) -1L else token.expiresAt - System.currentTimeMillis()
    ) {
        apiDomain = token.apiDomain
    }

    private val createdAt = System.currentTimeMillis()

    /** When the token stops being valid (millis since the epoch); one of unknown lifetime never expires. */
    val expiryTime: Long
        get() = if (expiresIn == -1L) Long.MAX_VALUE else createdAt + expiresIn

    override fun toString(): String = if (status == IAMErrorCodes.OK) "IAMToken(OK)" else "IAMToken(${status.name})"
}
