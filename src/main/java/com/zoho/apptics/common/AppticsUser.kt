/*
 * Sets, reads and removes the current user through the user manager from the core graph. Writes
 * and removals launch on new IO coroutines and return before they finish. Reads block the calling
 * thread with runBlocking until the manager returns the stored record, and a null record means no
 * user.
 */
package com.zoho.apptics.common

import com.zoho.apptics.core.di.AppticsCoreGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// AppticsUserInfo fields were read by their R8 names (a = userId, f = orgId, i = isCustomerTracked,
// in declaration order); they are read by name here.
object AppticsUser {

    @JvmStatic
    fun setUser(userId: String) {
        // The call returns at once, so a read made right after it does not wait for this store.
        CoroutineScope(Dispatchers.IO).launch {
            AppticsCoreGraph.getAppticsUserManager().setUserEmail(userId)
        }
    }

    @JvmStatic
    fun getCurrentUser(): String? {
        return runBlocking {
            // Yields null when no record comes back, otherwise that record's userId.
            AppticsCoreGraph.getAppticsUserManager().clearAppticsUserData()?.userId
        }
    }

    // Reports tracking as enabled when no user is stored.
    @JvmStatic
    fun getCurrentUserOrgTrackingStatus(): Boolean {
        return runBlocking {
            AppticsCoreGraph.getAppticsUserManager().clearAppticsUserData()?.isCustomerTracked ?: true
        }
    }

    @JvmStatic
    fun isUserPresent(): Boolean {
        return runBlocking {
            // Presence depends only on whether a record comes back, not on its fields.
            AppticsCoreGraph.getAppticsUserManager().clearAppticsUserData() != null
        }
    }

    @JvmStatic
    fun removeCurrentUser() {
        CoroutineScope(Dispatchers.IO).launch {
            val user = AppticsCoreGraph.getAppticsUserManager().clearAppticsUserData()
            // With no stored record nothing is removed; otherwise a null userId is passed on as an
            // empty string.
            if (user != null) {
                removeUser(user.userId ?: "", user.orgId)
            }
        }
    }

    @JvmStatic
    fun removeUser(userId: String, orgId: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            AppticsCoreGraph.getAppticsUserManager().updateUserProperty(userId, orgId)
        }
    }

    suspend fun setUserWithOrgId() {

    }

    @JvmStatic
    fun getCurrentUserWithOrgId(): Pair<String, String?>? = runBlocking {
        // A present record maps to (userId, or an empty string if null, and orgId); an absent one
        // yields null.
        AppticsCoreGraph.getAppticsUserManager().clearAppticsUserData()?.let {
             return@runBlocking Pair(it.userId ?: "", it.orgId)
        } ?: return@runBlocking null
    }
}
