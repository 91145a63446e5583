/*
 * Declares the suspend operations for getting, fetching, refreshing, storing and looking up JWT
 * records keyed by a mapped device id, plus producing a bearer token string. Most calls take a
 * nullable device id and return a nullable AppticsJwtInfo. In storeToken the user id defaults to
 * empty and the anonymous time to zero, and both refreshToken flags default to false.
 */
package com.zoho.apptics.core.jwt

interface AppticsJwtManager {
    suspend fun getToken(mappedDeviceId: String?): AppticsJwtInfo?
    suspend fun fetchToken(mappedDeviceId: String?, mappedUserId: String, userEmailId: String): AppticsJwtInfo?
    suspend fun refreshToken(mappedDeviceId: String?, setUserId: Boolean = false, isFetchTokenTriggeredFromUsersApi: Boolean = false): AppticsJwtInfo?
    suspend fun storeToken(mappedDeviceId: String?, authToken: String, fetchedTimeInMillis: Long, mappedUserId: String = "", anonymousIdTime: Long = 0): AppticsJwtInfo?
    suspend fun storeAnonymousToken(mappedDeviceId: String?, authToken: String, fetchedTimeInMillis: Long, mappedIdForRefresh: String, anonymousIdTime: Long): AppticsJwtInfo?
    suspend fun updateUserPrivilege(deviceId: String, userId: String, userHash: String)
    suspend fun getBearerToken(deviceId: String, isForcefulReset: Boolean, isReleaseBuild: Boolean): String?
    suspend fun addOrUpdateToken(deviceId: String, token: String, iat: Long, userId: String, exp: Long)
    suspend fun getJWTforDeviceId(deviceId: String): AppticsJwtInfo?
}
