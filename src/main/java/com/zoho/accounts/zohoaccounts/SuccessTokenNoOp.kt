/*
 * Takes a token and does nothing with it.
 */
package com.zoho.accounts.zohoaccounts

private suspend fun successTokenNoOp(iamToken: IAMToken) {
    // Nothing
}
