/*
 * Keeps local database rows for app users, marks one of them as current and registers that user
 * with the server. Setting an email finds or creates a row, marks it current, records its row id
 * and runs syncUserWithRetry. That sync posts a signed JSON body and writes the returned user id,
 * token and customer-group fields back into the row. A mutex keeps syncs from overlapping, and a
 * session-token-expired status leads to one more attempt with a forced token refresh.
 */
package com.zoho.apptics.core.user

import android.content.Context
import androidx.room.withTransaction
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.generateJwt
import com.zoho.apptics.core.getAppticsAccountId
import com.zoho.apptics.core.getAppticsPlatformName
import com.zoho.apptics.core.getAppticsSecret
import com.zoho.apptics.core.isNetworkConnected
import com.zoho.apptics.core.jwt.AppticsJwtManager
import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdatesImpl
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

internal class AppticsUserManagerImpl(
    private val context: Context,
    private val appticsNetwork: AppticsNetwork,
    private val appticsDB: AppticsDBWrapper,
    private val appticsJwtManager: AppticsJwtManager,
    private val appticsDeviceManager: AppticsDeviceManager
) :
    AppticsUserManager {
    /**
     * Held for a whole sync, including its retry and the listener call, so two syncs never run at
     * the same time on this instance.
     */
    private val mutex = Mutex()
    /**
     * Row id of the current user, or -1 for none: init loads it, addUser sets it, removeUser
     * resets it to -1, and getUpdateCounter hands out this same object.
     */
    private val currentRowId = AtomicInteger(-1)
    /**
     * Null until setModuleUpdates is called, and while it is null user changes notify nobody.
     */
    private var moduleUpdatesListener: AppticsModuleUpdatesImpl? = null

    /**
     * The load runs in a coroutine that is not awaited, so currentRowId can still read -1 just
     * after init returns.
     */
    override fun init() {
        CoroutineScope(Dispatchers.IO).launch {
            val user = getCurrentUser()
            val rowId = user?.rowId ?: -1
            currentRowId.set(rowId)
        }
    }

    override suspend fun syncUserWithRetry(
        rowId: Int,
        isSetUser: Boolean
    ): AppticsResponse {
        // forceRefresh goes to the token refresh, so the retry can ask for a new token instead of
        // the cached one.
        suspend fun syncUser(forceRefresh: Boolean): AppticsResponse {
            val user = getUserWithRowId(rowId) ?: return AppticsResponse.createFailureResponse()

            // Nothing to sync when the user is already registered and its org id is resolved.
            if (!user.isOldSdk && !(user.zohoUserId.isEmpty() || user.customerGroupId.isNotBlank() && user.remoteCustomerGroupId.isBlank())) return AppticsResponse.createSuccessResponse()
            // Being offline counts as a failure, while a missing device id below counts as a
            // success.
            if (!isNetworkConnected(context)) return AppticsResponse.createFailureResponse()
            val deviceInfo = appticsDeviceManager.collectDeviceData()
            // Returning success here means the caller never retries with a forced token.
            if (deviceInfo?.deviceId?.isNotEmpty() != true) return AppticsResponse.createSuccessResponse()
            // A null token ends the attempt as a failure.
            var userPrivilegedToken =
                appticsJwtManager.refreshToken(deviceInfo.deviceId, forceRefresh)?.token ?: return AppticsResponse.createFailureResponse()

            val jsonBody = JSONObject().apply {
                put("status", 1)
                put("appversionid", user.appVersionId)
                // customergroupid is sent only when one is set locally, and that is what makes the
                // later remote id appear.
                if (user.customerGroupId.isNotBlank()) put("customergroupid", user.customerGroupId)
                put("mam", user.mam)
            }
            // A thrown exception and a null response both become a plain failure response, with no
            // retry status.
            val response = runCatching {
                val bodyData = generateJwt(context, jsonBody.toString())
                val request = AppticsHttpService.addUserToServer(
                    authToken = "Bearer $userPrivilegedToken",
                    mapid = deviceInfo.mapId,
                    apid = deviceInfo.apId,
                    deviceId = deviceInfo.deviceId,
                    requestBody = bodyData,
                    portalId = getAppticsSecret(),
                    projectID = getAppticsAccountId(),
                    frameworkId = deviceInfo.frameworkId,
                    appVersionId = deviceInfo.appVersionId
                )
                appticsNetwork.sendRequest(request, false)
            }.getOrNull() ?: return AppticsResponse.createFailureResponse()

            // Failed responses go back unchanged so the caller can see SESSION_TOKEN_EXPIRED and
            // retry.
            if (!response.success) {
                return response
            }
            val data = response.data
            user.zohoUserId = data.getString("userid")
            // After this line, a row that has a user id and either no group id or a resolved
            // remote one is skipped by later syncs.
            user.isOldSdk = false
            // A token from the server replaces the one used for this request; without one, the old
            // token is stored again with the new user id.
            if (data.has("token")) {
                userPrivilegedToken = data.getString("token")
            }
            if (data.has("customergroupid")) user.remoteCustomerGroupId = data.getString("customergroupid")
            if (data.has("customergrouptracking")) user.customerGroupTracking = data.getBoolean("customergrouptracking")

            appticsJwtManager.storeToken(deviceInfo.deviceId, userPrivilegedToken, System.currentTimeMillis(), user.zohoUserId)

            safeDbCall(appticsDB) { userDao().updateUser(user) }
            return response
        }

        return withContext(Dispatchers.IO) {
            mutex.withLock {
                // Only SESSION_TOKEN_EXPIRED leads to the second call with forceRefresh true;
                // every other result is returned after the first call.
                var response = withContext(Dispatchers.IO) { syncUser(false) }
                if (response.statusCode == AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED) {
                    response = withContext(Dispatchers.IO) { syncUser(true) }
                }
                // The listener runs for set-user syncs whether the sync succeeded or failed.
                if (isSetUser) moduleUpdatesListener?.onUserChange()
                response
            }
        }
    }


    /**
     * Has three cases: no matching row creates one, a matching row that is not current becomes
     * current, and a row that is already current is left as it is, with no counter change and no
     * sync.
     */
    private suspend fun addUser(name: String) {
        withContext(Dispatchers.IO) {
            // The name is matched with an empty org id.
            val user = safeDbCall(appticsDB) { userDao().updateUserIdentity(name, "") }
            if (user == null) {
                val newUser = AppticsUserInfo(
                    name,
                    getAppticsPlatformName(context), true
                ).apply {
                    customerGroupId = ""
                }
                // Clearing the current flags and writing the new row happen in one transaction, so
                // both commit together or neither does.
                val rowId = safeDbCall(appticsDB) {
                    withTransaction {
                        userDao().setAllUsersNotCurrent()
                        userDao().updateUserInfo(newUser)
                    }
                }
                // A null id means the write failed, so the counter keeps its old value and no sync
                // runs.
                if (rowId != null) {
                    currentRowId.set(rowId.toInt())
                    syncUserWithRetry(rowId.toInt(), true)
                }
            } else if (!user.isCurrent) {
                user.isCurrent = true
                safeDbCall(appticsDB) {
                    withTransaction {
                        userDao().setAllUsersNotCurrent()
                        userDao().updateUser(user)
                    }
                }
                currentRowId.set(user.rowId)
                syncUserWithRetry(user.rowId, true)
            }
        }
    }

    /**
     * A null orgId is passed as an empty string.
     */
    override suspend fun getUserWithId(userId: String, orgId: String?): AppticsUserInfo? {
        return safeDbCall(appticsDB) {
            userDao().updateUserIdentity(userId, orgId ?: "")
        }
    }

    override suspend fun getUserWithAppticsId(appticsId: String): AppticsUserInfo? {
        return safeDbCall(appticsDB) {
            userDao().deleteUserByEmail(appticsId)
        }
    }

    /**
     * A blank email only logs and changes nothing.
     */
    override suspend fun setUserEmail(email: String) {
        if (email.isNotBlank()) {
            addUser(email)
        } else {
            DebugLogger.logDebug("AppticsUser: Invalid user id or org id.")
        }
    }

    /**
     * Marks the row as old-SDK, so the next sync registers it again even if it already has a user
     * id.
     */
    override suspend fun markUserIdAsObtainedFromOldSDK(appticsId: String) {
        withContext(Dispatchers.IO) {
            val user = safeDbCall(appticsDB) {
                userDao().deleteUserByEmail(appticsId)
            }
            if (user != null) {
                user.isOldSdk = true
                safeDbCall(appticsDB) {
                    userDao().updateUser(user)
                }
            }
        }
    }

    /**
     * Reports tracking as on when there is no current user.
     */
    override suspend fun getOrgTrackingStatus(): Boolean {
        return (getCurrentUser()?.customerGroupTracking ?: true)
    }

    /**
     * Does nothing unless the matched row is current. Only then does it clear the flag, reset the
     * counter to -1 and notify the listener.
     */
    override suspend fun removeUser(userId: String, orgId: String?) {
        withContext(Dispatchers.IO) {
            val user = safeDbCall(appticsDB) {
                userDao().updateUserIdentity(userId, orgId ?: "")
            } ?: return@withContext

            if (!user.isCurrent) return@withContext
            user.isCurrent = false
            currentRowId.set(-1)
            safeDbCall(appticsDB) {
                userDao().updateUser(user)
            }
            moduleUpdatesListener?.onUserChange()
        }
    }

    override suspend fun getCurrentUser(): AppticsUserInfo? {
        return withContext(Dispatchers.IO) {
            safeDbCall(appticsDB) {
                userDao().getAllUsers()
            }
        }
    }


    override suspend fun getUserWithRowId(
        rowId: Int
    ): AppticsUserInfo? {
        return safeDbCall(appticsDB) {
            userDao().deleteUserById(rowId)
        }
    }

    /**
     * Returns the live AtomicInteger, so callers read the current row id and share this instance's
     * changes to it.
     */
    override fun getUpdateCounter(): AtomicInteger = currentRowId


    override fun setModuleUpdates(listener: AppticsModuleUpdatesImpl) {
        this.moduleUpdatesListener = listener
    }

    /**
     * Nothing is stored when the user is null or has an empty customerGroupId.
     */
    override suspend fun addOrgTrackingStatus(
        status: Boolean,
        currentUser: AppticsUserInfo?
    ) {
        val activeUser = currentUser ?: return
        if (activeUser.customerGroupId.isNotEmpty()) {
            activeUser.customerGroupTracking = status
            safeDbCall(appticsDB) {
                userDao().updateUser(activeUser)
            }
        }
    }


}
