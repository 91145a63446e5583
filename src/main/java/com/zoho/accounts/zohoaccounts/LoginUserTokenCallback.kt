/*
 * Wraps an optional token callback. On success for a temporary user, it sets flag 1 on that user's
 * stored record and then removes the user before forwarding the token. Errors and completion pass
 * straight through.
 */
package com.zoho.accounts.zohoaccounts

class LoginUserTokenCallback(
    val callback: IAMTokenCallback?,
    val userData: UserData,
    val sdkImpl: IAMOAuth2SDKImpl
) : IAMTokenCallback() {
    override fun onSuccess(iamToken: IAMToken) {
        if (userData.isTemporary) {
            val dbHelper = DBHelper.getInstance(sdkImpl.context)
            // The update is skipped when no stored user matches the zuid, but removal on the next
            // line still runs.
            dbHelper.findUser(userData.zuid)?.apply {
                flag = 1
                dbHelper.updateUser(this)
            }
            sdkImpl.removeUser(DBHelper.getInstance(sdkImpl.context).getUser(userData.zuid))
        }
        callback?.onSuccess(iamToken)
    }

    override fun onError(errorCode: IAMErrorCodes) {
        callback?.onError(errorCode)
    }

    override fun onComplete() {
        callback?.onComplete()
    }
}
