/*
 * Logs the email count. If an AccountsHandler with GOOD status is available, it calls revokeToken
 * with the email at index j, the current secretId and "CS", then copies the handler's secretId and
 * iamToken back onto the SDK.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun IAMOAuth2SDKImpl.enhanceTokenNewToken() {
    ZohoAccountsLog.tracelog(
        LogConstants.enhanceToken,
        String.format(
            LogConstants.newAccesstoken,
            LogConstants.paramsEmailCount,
            emailIdList.size
        ),
        null,
        prtcl
    )
    val accountsHandler = AccountsHandler.getInstance(currentActivity)
    if (accountsHandler != null && accountsHandler.status == Status.GOOD) {
        accountsHandler.revokeToken(emailIdList[j], secretId, "CS")
        // These are read after revokeToken returns, so the SDK takes whatever values the handler
        // holds at that point.
        secretId = accountsHandler.secretId
        iamToken = accountsHandler.iamToken
    }
}
