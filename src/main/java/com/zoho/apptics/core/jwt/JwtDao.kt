package com.zoho.apptics.core.jwt

import androidx.room.Dao

/**
 * Stored tokens, one per mapped device id. JwtDao_Impl runs the statements; the defaults below give
 * the names the token manager calls them by.
 */
@Dao
interface JwtDao {
    suspend fun insertJwtInfo(jwt: AppticsJwtInfo)

    suspend fun updateJwtInfo(info: AppticsJwtInfo)

    suspend fun findJwtInfo(mappedDeviceId: String?): AppticsJwtInfo?

    suspend fun insert(jwt: AppticsJwtInfo) = insertJwtInfo(jwt)

    suspend fun update(info: AppticsJwtInfo) = updateJwtInfo(info)

    suspend fun getJwtInfo(mappedDeviceId: String?): AppticsJwtInfo? = findJwtInfo(mappedDeviceId)
}
