package com.zoho.apptics.core.jwt

/**
 * A null mappedDeviceId is allowed throughout; the DAO binds it as SQL NULL.
 */
interface AppticsJwtManager {
    suspend fun getToken(mappedDeviceId: String?): AppticsJwtInfo?
    suspend fun fetchToken(mappedDeviceId: String?, mappedUserId: String, userEmailId: String): AppticsJwtInfo?
    suspend fun refreshToken(mappedDeviceId: String?, setUserId: Boolean = false, isFetchTokenTriggeredFromUsersApi: Boolean = false): AppticsJwtInfo?
    suspend fun storeToken(mappedDeviceId: String?, authToken: String, fetchedTimeInMillis: Long, mappedUserId: String = "", anonymousIdTime: Long = 0): AppticsJwtInfo?
}
