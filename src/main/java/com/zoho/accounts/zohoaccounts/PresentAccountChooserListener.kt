/*
 * Answers a rooted-device dialog. Continuing opens the account chooser with the stored activity,
 * listener and params. Cancelling reports rooted_device through the SDK's static token callback,
 * if one is set, rather than through the stored chooserListener.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener
import java.util.HashMap

class PresentAccountChooserListener(
    val sdkImpl: IAMOAuth2SDKImpl,
    val activity: Activity,
    // The app's sign-in task reaches the SDK as the IAMTokenCallback it implements.
    val chooserListener: IAMTokenCallback,
    val params: HashMap<String, Any>?
) : RootedDeviceDialogListener {
    override fun onContinue() {
        sdkImpl.presentAccountChooser(activity, chooserListener, params)
    }

    override fun onCancel() {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchFailed(IAMErrorCodes.rooted_device)
    }
}
