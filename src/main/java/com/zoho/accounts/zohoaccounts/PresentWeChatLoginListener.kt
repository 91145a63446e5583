/*
 * Rooted-device dialog listener: continuing starts WeChat login with the stored context and
 * callback. Cancelling reports rooted_device via onError on the static token callback, unlike the
 * onTokenFetchFailed used by the other present listeners.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener

class PresentWeChatLoginListener(
    val sdkImpl: IAMOAuth2SDKImpl,
    val context: Context,
    val callback: IAMTokenCallback
) : RootedDeviceDialogListener {
    override fun onContinue() {
        sdkImpl.presentWeChatLogin(context, callback)
    }

    override fun onCancel() {
        IAMOAuth2SDKImpl.tokenCallback?.onError(IAMErrorCodes.rooted_device)
    }
}
