package com.zoho.apptics.core.jwt

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * The token issued for one device (mappedDeviceId), with the time it was fetched and the users it
 * has been shared with.
 */
@Entity
class AppticsJwtInfo(
    @PrimaryKey
    var mappedDeviceId: String?,
    var authToken: String?,
    var fetchedTimeInMillis: Long,
    var isAnonymous: Boolean
) {
    var anonymousIdTime: Long = 0
    var mappedIdForRefresh: String = ""
    var mappedUserIds: ArrayList<String> = ArrayList()

    /** Expiry the server gave with the token; kept in memory only. */
    @Ignore
    var expiry: Long = 0

    var token: String
        get() = authToken ?: ""
        set(value) {
            authToken = value
        }

    var issuedAt: Long
        get() = fetchedTimeInMillis
        set(value) {
            fetchedTimeInMillis = value
        }

    /** The device the token is for. */
    val deviceId: String
        get() = mappedDeviceId ?: ""

    /** Time of the anonymous id the token was issued with. */
    var time: Long
        get() = anonymousIdTime
        set(value) {
            anonymousIdTime = value
        }

    /** The users the token has been shared with. */
    val userIds: ArrayList<String>
        get() = mappedUserIds

    val privilegedUserIds: ArrayList<String>
        get() = mappedUserIds

    val hasTokenBeenShared: Boolean
        get() = mappedUserIds.isNotEmpty()

    var tokenFetchedTime: Long
        get() = fetchedTimeInMillis
        set(value) {
            fetchedTimeInMillis = value
        }

    /** The user the token was last refreshed for. */
    var userId: String
        get() = mappedIdForRefresh
        set(value) {
            mappedIdForRefresh = value
        }
}
