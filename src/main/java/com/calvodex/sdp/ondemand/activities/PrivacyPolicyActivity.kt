/*
 * Shows the privacy policy in a WebView with JavaScript turned off, choosing one of two URL
 * resources by whether the user is signed in; the back image just closes the screen.
 */
package com.calvodex.sdp.ondemand.activities

import android.os.Bundle

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ActivityPrivacyPolicyBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

class PrivacyPolicyActivity : BaseActivity() {

    lateinit var binding: ActivityPrivacyPolicyBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.imageView.setOnClickListener { finish() }

        binding.webView.settings.javaScriptEnabled = false

        // The signed-in check is read once, at creation, so signing in or out later does not
        // change the page shown.
        val privacyPolicyURL = if (IAMOAuth2SDK.getInstance(this).isUserSignedIn()) {
            getString(R.string.app_privacy_policy_in_settings)
        } else {
            getString(R.string.app_privacy_policy)
        }

        binding.webView.loadUrl(privacyPolicyURL)
    }
}
