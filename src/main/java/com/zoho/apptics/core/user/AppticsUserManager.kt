/*
 * Declares the user-management contract: looking up users by user id, apptics id or row id,
 * syncing with retry, org tracking status, and an update counter. The default methods at the end
 * contain no logic of their own. Each one forwards to one abstract member, so implementers only
 * supply the abstract members.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdatesImpl
import com.zoho.apptics.core.network.AppticsResponse
import java.util.concurrent.atomic.AtomicInteger

internal interface AppticsUserManager {
    fun init()

    suspend fun syncUserWithRetry(rowId: Int, isSetUser: Boolean): AppticsResponse

    /**
     * orgId is nullable, and the result is nullable, so callers must handle a missing user.
     */
    suspend fun getUserWithId(userId: String, orgId: String?): AppticsUserInfo?

    suspend fun getUserWithAppticsId(appticsId: String): AppticsUserInfo?

    suspend fun setUserEmail(email: String)

    suspend fun markUserIdAsObtainedFromOldSDK(appticsId: String)

    suspend fun getOrgTrackingStatus(): Boolean

    suspend fun removeUser(userId: String, orgId: String?)

    suspend fun getCurrentUser(): AppticsUserInfo?

    suspend fun getUserWithRowId(rowId: Int): AppticsUserInfo?

    fun getUpdateCounter(): AtomicInteger

    fun setModuleUpdates(listener: AppticsModuleUpdatesImpl)

    suspend fun addOrgTrackingStatus(status: Boolean, currentUser: AppticsUserInfo?)

    /** The names the SDK's other managers and AppticsUser call these by. */
    suspend fun clearAppticsUserData(): AppticsUserInfo? = getCurrentUser()

    /**
     * Uses the same delegate as clearAppticsUserData, so both return whatever getCurrentUser
     * returns.
     */
    suspend fun clearUserData(): AppticsUserInfo? = getCurrentUser()

    suspend fun fetchUserInfo(): Boolean = getOrgTrackingStatus()

    /**
     * Passes userId and orgId unchanged to removeUser.
     */
    suspend fun updateUserProperty(userId: String, orgId: String?) = removeUser(userId, orgId)

    suspend fun updateUserAndCurrentState(status: Boolean, currentUser: AppticsUserInfo?) =
        addOrgTrackingStatus(status, currentUser)

    /**
     * Only an appticsId is taken and forwarded, so no separate name value reaches the
     * implementation.
     */
    suspend fun setUserName(appticsId: String) = markUserIdAsObtainedFromOldSDK(appticsId)

    /**
     * Returns null exactly when getUserWithAppticsId does.
     */
    suspend fun setUserId(appticsId: String): AppticsUserInfo? = getUserWithAppticsId(appticsId)
}
