/*
 * Keeps a per-device JWT row in the Apptics database and decides whether a stored bearer token can
 * be reused or a new one is needed. getBearerToken reads the device row and returns its token
 * while it is under an hour old and no reset is forced; otherwise, outside release builds, it asks
 * the generator (no row) or the refresher (row present). getBearerToken and saveToken share one
 * mutex so their read-then-write steps do not interleave with each other; addOrUpdateToken and
 * updateUserPrivilege run without it. refreshToken builds on getBearerToken and stores the
 * returned token only when the device still has no row.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class AppticsJwtManagerImpl(
    private val appticsDB: AppticsDBWrapper,
    private val freshTokenGenerator: FreshTokenGenerator,
    private val tokenRefresher: TokenRefresher
) : AppticsJwtManager {

    /**
     * Kotlin's Mutex is not reentrant, so code holding it must not call getBearerToken or
     * saveToken; refreshToken calls them one after the other, outside the lock.
     */
    private val mutex = Mutex()

    override suspend fun updateUserPrivilege(deviceId: String, userId: String, userHash: String) {
        withContext(Dispatchers.IO) {
            val jwtDetails = appticsDB.safeDbCall { it.jwtDao().getJwtInfo(deviceId) }
            jwtDetails?.let {
                // A missing row, or one whose token has already been shared, is left unchanged.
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
            mutex.withLock {
                val jwtInfo = appticsDB.safeDbCall { it.jwtDao().getJwtInfo(deviceId) }
                // With no row, release builds get null without asking the generator; otherwise the
                // generated token is returned but not stored here, and an empty string counts as
                // no token.
                if (jwtInfo == null) {
                    if (isReleaseBuild) {
                        return@withContext null
                    }
                    val token = freshTokenGenerator.fetchToken()
                    if (token != null && token.isNotEmpty()) {
                        return@withContext token
                    }
                    return@withContext null
                }

                // A forced reset skips the age check, so even a fresh token leads to a refresh.
                if (hasTokenNotExpired(jwtInfo) && !isForcefulReset) {
                    return@withContext jwtInfo.token
                }

                // An expired or force-reset token gives null in release builds instead of being
                // refreshed.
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
            // A new row always takes exp and userId as given, even 0 or empty; the update path
            // below keeps the old expiry when exp is 0 and the old userId when userId is empty.
            if (jwtInfo == null) {
                appticsDB.safeDbCall {
                    it.jwtDao().insert(
                        AppticsJwtInfo(
                            deviceId, token, iat, isAnonymous = false
                        ).apply {
                            // A token issued for a user counts as shared with that user.
                            if (userId.isNotEmpty()) mappedUserIds.add(userId)
                            this.userId = userId
                            expiry = exp
                        })
                }
                return@withContext
            }
            jwtInfo.token = token
            jwtInfo.issuedAt = iat
            if (exp != 0L) jwtInfo.expiry = exp
            if (userId.isNotEmpty()) userId.also { jwtInfo.userId = it }
            appticsDB.safeDbCall { it.jwtDao().update(jwtInfo) }
        }
    }

    override suspend fun getJWTforDeviceId(deviceId: String): AppticsJwtInfo? {
        return appticsDB.safeDbCall { it.jwtDao().getJwtInfo(deviceId) }
    }

    override suspend fun getToken(mappedDeviceId: String?): AppticsJwtInfo? =
        appticsDB.safeDbCall { it.jwtDao().getJwtInfo(mappedDeviceId) }

    /**
     * A fresh token for the device (and user, when given), stored under the device id.
     */
    override suspend fun fetchToken(mappedDeviceId: String?, mappedUserId: String, userEmailId: String): AppticsJwtInfo? {
        val token = freshTokenGenerator.fetchToken()
        // A null or empty token returns before the database is touched.
        if (token.isNullOrEmpty()) return null
        return storeToken(mappedDeviceId, token, System.currentTimeMillis(), mappedUserId)
    }

    /**
     * The stored token of the device, refreshed when older than an hour or when forced
     * (setUserId); a token fetched for a device without a row is stored.
     */
    override suspend fun refreshToken(
        mappedDeviceId: String?,
        setUserId: Boolean,
        isFetchTokenTriggeredFromUsersApi: Boolean
    ): AppticsJwtInfo? {
        val deviceId = mappedDeviceId ?: return null
        // setUserId is passed as the forced-reset flag, and release is always false here, so the
        // refresh path stays reachable.
        val token = getBearerToken(deviceId, setUserId, false) ?: return null
        // An existing row is returned as read, without saving the token again; only a device with
        // no row gets a new stored row stamped with the current time.
        return getJWTforDeviceId(deviceId) ?: storeToken(deviceId, token, System.currentTimeMillis())
    }

    override suspend fun storeToken(
        mappedDeviceId: String?,
        authToken: String,
        fetchedTimeInMillis: Long,
        mappedUserId: String,
        anonymousIdTime: Long
    ): AppticsJwtInfo? = saveToken(mappedDeviceId, authToken, fetchedTimeInMillis, false, mappedUserId, "", anonymousIdTime)

    override suspend fun storeAnonymousToken(
        mappedDeviceId: String?,
        authToken: String,
        fetchedTimeInMillis: Long,
        mappedIdForRefresh: String,
        anonymousIdTime: Long
    ): AppticsJwtInfo? = saveToken(mappedDeviceId, authToken, fetchedTimeInMillis, true, "", mappedIdForRefresh, anonymousIdTime)

    private suspend fun saveToken(
        mappedDeviceId: String?,
        authToken: String,
        fetchedTimeInMillis: Long,
        isAnonymous: Boolean,
        mappedUserId: String,
        mappedIdForRefresh: String,
        anonymousIdTime: Long
    ): AppticsJwtInfo? = withContext(Dispatchers.IO) {
        mutex.withLock {
            // The row read and its write happen under the same lock, so two saves for one device
            // cannot both see no row and both insert.
            val existing = appticsDB.safeDbCall { it.jwtDao().getJwtInfo(mappedDeviceId) }
            val info = existing ?: AppticsJwtInfo(mappedDeviceId, authToken, fetchedTimeInMillis, isAnonymous)
            info.authToken = authToken
            info.fetchedTimeInMillis = fetchedTimeInMillis
            // Overwritten on every save, so an anonymous save turns a user row anonymous and the
            // reverse.
            info.isAnonymous = isAnonymous
            // Empty ids are ignored and an id already in the list is not added twice.
            if (mappedUserId.isNotEmpty() && !info.mappedUserIds.contains(mappedUserId)) info.mappedUserIds.add(mappedUserId)
            // An empty refresh id or a zero time keeps the value already stored.
            if (mappedIdForRefresh.isNotEmpty()) info.mappedIdForRefresh = mappedIdForRefresh
            if (anonymousIdTime != 0L) info.anonymousIdTime = anonymousIdTime
            appticsDB.safeDbCall {
                if (existing == null) it.jwtDao().insert(info) else it.jwtDao().update(info)
            }
            info
        }
    }

    // A stored token is reused for one hour after it was issued.
    private fun hasTokenNotExpired(jwtInfo: AppticsJwtInfo): Boolean {
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - jwtInfo.issuedAt
        // With issuedAt 1,000,000 the token is reused while now is at most 4,599,999, and not at
        // 4,600,000; an issuedAt later than now gives a negative diff and counts as fresh.
        return diff < 3600000
    }

}
