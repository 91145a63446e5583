/*
 * Implements DeviceVerificationStatusCallback by calling closeServer() on an error and defining
 * nothing else.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback

class VerifyDeviceAndEnhanceScopeCallback : DeviceVerificationStatusCallback {
    override fun onError(error: IAMErrorCodes) {
        closeServer()
    }

}
