package com.zoho.apptics.core.user

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One tracked user of the app. Table AppticsUserInfo as MIGRATION_6_7 builds it: a user is unique
 * per (userId, orgId) and at most one row has isCurrent set.
 */
@Entity(indices = [Index(value = ["userId", "orgId"], unique = true)])
class AppticsUserInfo(
    var userId: String?,
    var appVersionId: String?,
    var isCurrent: Boolean
) {
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0
    var appticsUserId: String? = ""
    var orgId: String = ""
    var appticsOrgId: String = ""
    var fromOldSDK: Boolean = false
    var isCustomerTracked: Boolean = true

    /** The user id is the mail id the app registered the user with. */
    val emailId: String?
        get() = userId

    /** Id the server gave the user; empty until the user is registered. */
    var zohoUserId: String
        get() = appticsUserId ?: ""
        set(value) {
            appticsUserId = value
        }

    /** The customer group (org) the app gave the user; stored as orgId. */
    var customerGroupId: String
        get() = orgId
        set(value) {
            orgId = value
        }

    /** The customer group id the server answered with; stored as appticsOrgId. */
    var remoteCustomerGroupId: String
        get() = appticsOrgId
        set(value) {
            appticsOrgId = value
        }

    var isOldSdk: Boolean
        get() = fromOldSDK
        set(value) {
            fromOldSDK = value
        }

    /** Whether the server tracks the user's customer group; stored as isCustomerTracked. */
    var customerGroupTracking: Boolean
        get() = isCustomerTracked
        set(value) {
            isCustomerTracked = value
        }

    /** The user's mail id as the registration body names it ("mam"). */
    val mam: String
        get() = userId ?: ""

    /** A user the app removed: removeUser clears its current flag. */
    val isRemoved: Boolean
        get() = !isCurrent

    override fun toString(): String {
        return "AppticsUserInfo(rowId=$rowId, userId=$userId, appVersionId=$appVersionId, isCurrent=$isCurrent, orgId=$orgId)"
    }
}
