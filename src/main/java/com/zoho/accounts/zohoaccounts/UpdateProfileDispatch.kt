/*
 * Suspending function that always throws NullPointerException whenever it is called.
 */
package com.zoho.accounts.zohoaccounts

suspend fun updateProfileDispatch() {
    throw NullPointerException()
}
