package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AppticsJwtManagerImpl(
    private val appticsDB: AppticsDBWrapper,
    private val freshTokenGenerator: FreshTokenGenerator,
    private val tokenRefresher: TokenRefresher
) : AppticsJwtManager {

    private val mutex = Mutex()

    override suspend fun updateUserPrivilege(deviceId: String, userId: String, userHash: String) {
        withContext(Dispatchers.IO) {
            val jwtDetails = appticsDB.safeDbCall { it.jwtDao().getJwtInfo(deviceId) }
            jwtDetails?.let {
                // Privileges are recorded only until the token has been shared; afterwards the
                // stored hash and user list stay unchanged.
                if (!jwtDetails.hasTokenBeenShared) {
                    jwtDetails.privilegedUserIds.add(userId)
                    jwtDetails.token = userHash
                    appticsDB.safeDbCall { it.jwtDao().update(jwtDetails) }
                }
            }
        }
    }

    override suspend fun getBearerToken(
        deviceId: String,
        isForcefulReset: Boolean,
        isReleaseBuild: Boolean
    ): String? {
        return withContext(Dispatchers.IO) {
            // Serialises lookups so concurrent callers on one device do not each fetch or refresh
            // a token at once.
            mutex.withLock {
                val jwtInfo = appticsDB.safeDbCall { it.jwtDao().getJwtInfo(deviceId) }
                if (jwtInfo == null) {
                    // Release builds never fetch or refresh here, so a missing or stale token
                    // yields null.
                    if (isReleaseBuild) {
                        return@withContext null
                    }
                    // A freshly fetched token is returned without being stored; an empty string
                    // counts as failure.
                    val token = freshTokenGenerator.fetchToken()
                    if (token != null && token.isNotEmpty()) {
                        return@withContext token
                    }
                    return@withContext null
                }

                // Reuse the cached token while it is under an hour old, unless the caller forces a
                // reset; the expiry field is not consulted here.
                if (hasTokenNotExpired(jwtInfo) && !isForcefulReset) {
                    return@withContext jwtInfo.token
                }

                if (isReleaseBuild) {
                    return@withContext null
                }

                val token = tokenRefresher.refreshToken(jwtInfo)
                if (token != null && token.isNotEmpty()) {
                    return@withContext token
                }

                return@withContext null

            }
        }
    }

    override suspend fun addOrUpdateToken(
        deviceId: String,
        token: String,
        iat: Long,
        userId: String,
        exp: Long
    ) {
        withContext(Dispatchers.IO) {
            val jwtInfo = appticsDB.safeDbCall { it.jwtDao().getJwtInfo(deviceId) }
            if (jwtInfo == null) {
                appticsDB.safeDbCall {
                    it.jwtDao().insert(
                        AppticsJwtInfo(
                            deviceId, token, iat, hasTokenBeenShared = userId.isNotEmpty()
                        ).apply {
                            this.userId = userId
                            expiry = exp
                        })
                }
                return@withContext
            }
            jwtInfo.token = token
            jwtInfo.issuedAt = iat
            // Zero expiry or empty userId leaves the stored value as it was.
            if (exp != 0L) jwtInfo.expiry = exp
            if (userId.isNotEmpty()) userId.also { jwtInfo.userId = it }
            appticsDB.safeDbCall { it.jwtDao().update(jwtInfo) }
        }
    }

    override suspend fun getJWTforDeviceId(deviceId: String): AppticsJwtInfo? {
        return appticsDB.safeDbCall { it.jwtDao().getJwtInfo(deviceId) }
    }

    // A stored token is reused for one hour after it was issued.
    private fun hasTokenNotExpired(jwtInfo: AppticsJwtInfo): Boolean {
        // Assumes issuedAt is stored in epoch milliseconds; 3600000 ms is one hour, so a token
        // issued at 1000 stays valid until 3601000.
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - jwtInfo.issuedAt
        return diff < 3600000
    }

}
