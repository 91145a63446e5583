package com.zoho.accounts.zohoaccounts.listener

/**
 * Answer to the warning shown before signing in on a rooted device: continue anyway, or cancel.
 */
interface RootedDeviceDialogListener {
    fun onContinue()
    fun onCancel()
}
