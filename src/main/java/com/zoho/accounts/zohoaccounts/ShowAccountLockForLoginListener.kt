/*
 * Handles app-lock authentication errors during login by choosing among three outcomes. Code 11
 * restarts login with the user's login id. Code 12 opens the biometric fallback screen for the
 * user's zuid when allowed. Every other case reports authorization_failed to the static token
 * callback, if set.
 */
package com.zoho.accounts.zohoaccounts

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.zoho.accounts.AppLockListener
import com.zoho.accounts.zohoaccounts.utils.BiometricFallbackVerificationActivity

class ShowAccountLockForLoginListener(
    val sdkImpl: IAMOAuth2SDKImpl,
    val userData: UserData,
    val activity: FragmentActivity,
    val fallbackVerificationEnabled: Boolean
) :
    AppLockListener {
    override fun onAuthenticationError(errorCode: Int, errorString: String) {
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (11 == errorCode) {
            val params = mapOf("login_id" to userData.loginId)
            sdkImpl.loginWithLoginId(activity, params)
        } else if (keyguardManager.isDeviceSecure && errorCode == 12 && fallbackVerificationEnabled) {
            val intent =
                Intent(activity, BiometricFallbackVerificationActivity::class.java)
            intent.putExtra(
                "mzuid",
                userData.zuid
            )
            activity.startActivity(intent)
        } else {
            val errorCodes = IAMErrorCodes.authorization_failed
            errorCodes.message = errorString
            // The cause joins code and text; for example, code 5 with "Timeout" gives
            // "5--Timeout".
            errorCodes.cause = Throwable("$errorCode--$errorString")
            IAMOAuth2SDKImpl.tokenCallback?.onError(errorCodes)
        }
    }
}
