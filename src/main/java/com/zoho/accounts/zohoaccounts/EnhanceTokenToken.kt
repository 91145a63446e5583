/*
 * Classifies the stored access token by its expiry and logs which case applied. It returns true
 * when handleToken is off or there is no token. It also returns true for a still-valid token or
 * one inside a one-day grace window, and null for anything older.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun IAMOAuth2SDKImpl.enhanceTokenToken(): Any? {
    if (handleToken && iamToken?.token != null) {
        // A token counts as valid only if it outlives now by more than DELTATIME.
        if (iamToken?.token!!.expiresAt > (System.currentTimeMillis() + IAMConstants.DELTATIME)) {
            ZohoAccountsLog.tracelog(
                LogConstants.token,
                String.format(
                    LogConstants.paramsEmailCount,
                    emailIdList.size
                ),
                null,
                prtcl
            )
            return true
        } else if (iamToken?.token!!.expiresAt > (System.currentTimeMillis() - (24 * 60 * 60 * 1000) + IAMConstants.DELTATIME)) {
            ZohoAccountsLog.tracelog(
                LogConstants.regenerateATTryhard,
                String.format(
                    LogConstants.paramsEmailCount,
                    emailIdList.size
                ),
                null,
                prtcl
            )
            return true
        } else {
            ZohoAccountsLog.tracelog(
                LogConstants.regenerateAT,
                String.format(
                    LogConstants.paramsEmailCount,
                    emailIdList.size
                ),
                null,
                prtcl
            )
            // A null result, unlike true, marks a token that expired more than a day (less
            // DELTATIME) ago.
            return null
        }
    }
    return true
}
