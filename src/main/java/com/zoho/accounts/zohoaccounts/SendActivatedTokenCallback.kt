/*
 * After device verification succeeds, opens the accounts verify-prompt page in a Chrome tab,
 * carrying the received inc_token. It first makes the pending activation user the current user.
 * The static activationUser and the SDK context must both be set beforehand. A failed verification
 * throws NullPointerException.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Intent
import android.net.Uri
import java.util.HashMap
import org.json.JSONObject

class SendActivatedTokenCallback(
    val sdkImpl: IAMOAuth2SDKImpl,
    val json: JSONObject
) : DeviceVerifyCallback {
    override fun onVerified(incToken: String) {
        val callback = IAMOAuth2SDKImpl.tokenCallback
        IAMOAuth2SDKImpl.tokenCallback = callback
        val userData = IAMOAuth2SDKImpl.activationUser
        IAMOAuth2SDKImpl.currentUser = userData
        // Throws if no activation user was stored before verification reached this point.
        val accountsUrl = userData!!.accountsBaseURL
        val params = HashMap<String, String?>()
        params["inc_token"] = incToken
        val url = URLUtils.appendQueryParams(Uri.parse("$accountsUrl/oauth/mobile/verify/prompt"), params).toString()
        val context = sdkImpl.context
        val intent = Intent(context, ChromeTabActivity::class.java)
        IAMOAuth2SDK.getInstance(context).setRequestCode(context!!, -1)
        intent.putExtra("com.zoho.accounts.url.state.parameter", false)
        intent.putExtra("com.zoho.accounts.url", url)
        intent.putExtra("com.zoho.accounts.color", IAMConfig.current.themeColor)
        // The SDK context need not be an Activity, and Android requires this flag to start an
        // activity from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ChromeTabUtil.openChromeTab(context, intent)
    }

    override fun onVerificationFailed() {
        throw NullPointerException()
    }
}
