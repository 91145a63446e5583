package com.zoho.apptics.core.user

/**
 * Told when the current user changes (set, switched or removed); the user manager calls it after
 * each user sync it was asked to report.
 */
internal interface AppticsUserChangeListener {
    fun onUserChange()
}
