/*
 * User-fetch listener that clears the fetched user's authToken and then throws
 * NullPointerException; a fetch failure also throws.
 */
package com.zoho.accounts.zohoaccounts

class SetOAuthTokenUserFetchListener : UserData.UserFetchListener {
    override fun onUserFetched(userData: UserData) {
        userData.authToken = null
        throw NullPointerException()
    }

    override fun onUserFetchFailed(iamErrorCodes: IAMErrorCodes) {
        throw NullPointerException()
    }
}
