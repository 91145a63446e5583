package com.zoho.apptics.core.user

import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdatesImpl
import java.util.concurrent.atomic.AtomicInteger

internal interface AppticsUserManager {
    /**
     * The counter is handed out as the shared AtomicInteger itself, so callers can change it in
     * place.
     */
    fun getUpdateCounter(): AtomicInteger

    fun setModuleUpdates(moduleUpdates: AppticsModuleUpdatesImpl)

    suspend fun setUserType(type: Int)

    suspend fun setUserName(name: String)

    suspend fun setUserEmail(email: String)

    suspend fun setUserId(id: String)

    suspend fun clearUserData()

    suspend fun setUserProperty(key: Int, value: Boolean)

    suspend fun setUserInfo(name: String, email: String)

    suspend fun fetchUserInfo()

    suspend fun updateUserProperty(key: String, value: String)

    /**
     * isCurrent says whether userInfo should be stored as the current user.
     */
    suspend fun updateUserAndCurrentState(isCurrent: Boolean, userInfo: AppticsUserInfo)

    suspend fun getCurrentUser(): AppticsUserInfo?

    suspend fun getUserWithRowId(rowId: Int): AppticsUserInfo?

    fun reset()
}
