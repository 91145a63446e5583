package com.zoho.accounts.zohoaccounts

import android.content.Intent
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener

/**
 * Rooted-device dialog listener: continuing builds a Google sign-in intent with a null client id
 * and then throws NullPointerException; cancelling does nothing.
 */
class PresentGoogleAccountListener : RootedDeviceDialogListener {
    override fun onContinue() {

        val client: String? = null
        val intent = Intent(null, GoogleSignInActivity::class.java)
        intent.putExtra("google client id", client)
        throw NullPointerException()
    }

    override fun onCancel() {

    }
}
