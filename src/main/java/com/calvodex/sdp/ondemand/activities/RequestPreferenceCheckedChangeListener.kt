package com.calvodex.sdp.ondemand.activities

import android.widget.CompoundButton
import com.calvodex.sdp.ondemand.AppDelegate

/**
 * The request switches of the settings screen: mode 0 makes the request list the landing page,
 * any other mode turns the advanced add-request form on or off.
 */
class RequestPreferenceCheckedChangeListener(
    private val appDelegate: AppDelegate,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            0 -> appDelegate.getRequestPreferences().makeRequestAsLandingPage = isChecked
            else -> appDelegate.getRequestPreferences().isAdvancedAddRequestFormEnabled = isChecked
        }
    }
}
