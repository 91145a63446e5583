/*
 * Always returns null and does no other work.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun IAMOAuth2SDKImpl.generateHandShakeId(): Any? {
    return null
}
