/*
 * Defines a suspend function that always returns null and does no work.
 */
package com.zoho.accounts.zohoaccounts

suspend fun verifyPushNetworkResponse(): Any? {
    return null
}
