/*
 * This suspending scope extension does no work; every call throws NullPointerException.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loginWithFederatedSigninTokenStep2() {
    throw NullPointerException()
}
