/*
 * User fetch listener whose success and failure handlers both throw NullPointerException when
 * called.
 */
package com.zoho.accounts.zohoaccounts

internal class UpdateUserInfoFetchListener : UserData.UserFetchListener {
    override fun onUserFetched(userData: UserData) {
        throw NullPointerException()
    }

    override fun onUserFetchFailed(errorCode: IAMErrorCodes) {
        throw NullPointerException()
    }
}
