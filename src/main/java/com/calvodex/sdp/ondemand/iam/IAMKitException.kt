/*
 * Base exception that carries the IAM error codes. Its message is the string form of
 * getErrorCode(), so a subclass that overrides that accessor also changes the message.
 */
package com.calvodex.sdp.ondemand.iam

import com.zoho.accounts.zohoaccounts.IAMErrorCodes

open class IAMKitException(val errorCodes: IAMErrorCodes?) : Exception() {
    open fun getErrorMessage(): String? {
        return getErrorCode().toString()
    }
    open fun getErrorCode(): Any? {
        return errorCodes
    }

    open fun isNoUserError(): Boolean = false // Overridden in the IAMResponseException.
}
