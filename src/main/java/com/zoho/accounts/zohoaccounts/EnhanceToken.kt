/*
 * Calls enhanceTokenNewToken only when handleToken is false and j is below emailIdList.size;
 * otherwise it does nothing.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun IAMOAuth2SDKImpl.enhanceToken() {
    if (!handleToken && j < emailIdList.size) {
        enhanceTokenNewToken()
    }
}
