/*
 * Clears the current user's session through the SDK singleton instance.
 */
package com.zoho.accounts.zohoaccounts

object ZohoUser {

    @JvmStatic
    fun clearSession() {
        IAMOAuth2SDK.getInstance(null).clearCurrentUserSession()
    }
}
