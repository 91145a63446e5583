/*
 * Reports the token to the callback; a null callback is ignored.
 */
package com.zoho.accounts.zohoaccounts

suspend fun notifySuccess(iamTokenCallback: IAMTokenCallback?, iamToken: IAMToken) {
    iamTokenCallback?.onTokenFetchComplete(iamToken)
}
