package com.calvodex.sdp.ondemand.login.activity

import android.os.Bundle
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

/**
 * Receives the sign-in redirect and passes this activity to the IAM SDK instance for handling.
 */
class HandleRedirectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hand this activity over to the IAM SDK instance
        IAMOAuth2SDK.getInstance(this).handleRedirection(this)
    }
}
