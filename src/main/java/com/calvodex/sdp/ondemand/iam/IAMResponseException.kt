/*
 * IAMKitException whose message is the description of its error codes, or null when no codes were
 * passed. It reports a no-user error only for no_user.
 */
package com.calvodex.sdp.ondemand.iam

import com.zoho.accounts.zohoaccounts.IAMErrorCodes

class IAMResponseException(val iamErrorCodes: IAMErrorCodes?) : IAMKitException(iamErrorCodes) {
    override fun getErrorMessage(): String? = iamErrorCodes?.description

    override fun getErrorCode(): Any? {
        return iamErrorCodes
    }

    override fun isNoUserError(): Boolean = iamErrorCodes == IAMErrorCodes.no_user
}
