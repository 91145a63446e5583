package com.zoho.apptics.core.device

/**
 * Told when the device tracking status changes, so that what was registered under the old status
 * (the push notification id) is registered again.
 */
internal interface AppticsTrackingStateChangeListener {
    fun onStateChange()
}
