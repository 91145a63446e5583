/*
 * Handles the rooted-device dialog. Proceeding opens the sign-up screen with the stored arguments,
 * and rejecting reports rooted_device.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener
import java.util.HashMap

 class SignUpScreenRootedListener(
    private val impl: IAMOAuth2SDKImpl,
    private val context: Context,
    private val callback: IAMTokenCallback,
    private val zuid: String,
    private val params: HashMap<String, String>,
    private val action: String
) : RootedDeviceDialogListener {
    override fun onProceed() {
        impl.showSignUpScreen(context, callback, zuid, params, action)
    }

    override fun onRejected() {
        // Reports to the SDK's static callback rather than the constructor's callback; if that
        // static callback is null, the safe call skips the report.
        IAMOAuth2SDKImpl.tokenCallback?.onError(IAMErrorCodes.rooted_device)
    }
}
