/*
 * Answers a rooted-device dialog. Continuing opens the login screen with the stored context,
 * callback and params. Cancelling sends rooted_device to the SDK's static token callback, not the
 * stored one.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener
import java.util.HashMap

class PresentLoginScreenListener(
    val sdkImpl: IAMOAuth2SDKImpl,
    val context: Context,
    val callback: IAMTokenCallback,
    val params: HashMap<String, Any>?
) : RootedDeviceDialogListener {
    override fun onContinue() {
        sdkImpl.presentLoginScreen(context, callback, params)
    }

    override fun onCancel() {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchFailed(IAMErrorCodes.rooted_device)
    }
}
