/*
 * Turns a change on one of the two tracking switches into one combined Apptics tracking state,
 * reading the other switch from the binding. It then sends that state's code to the device
 * tracking state. Mode 0 is for the usage switch and reads the crash switch; any other mode is for
 * the crash switch and reads the usage switch.
 */
package com.calvodex.sdp.ondemand.activities

import android.widget.CompoundButton
import com.calvodex.sdp.ondemand.databinding.ActivitySettingsBinding
import com.zoho.apptics.common.AppticsTrackingState.NO_TRACKING
import com.zoho.apptics.common.AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
import com.zoho.apptics.common.AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
import com.zoho.apptics.common.AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
import com.zoho.apptics.core.di.AppticsCoreGraph

class SettingsTrackingListener(
    activity: SettingsActivity?,
    private val binding: ActivitySettingsBinding,
    private val mode: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        val appticsTrackingState =
            when (mode) {
                0 -> {
                    val crashTrackingEnabled = binding.allowCrashesTracking.isChecked
                    when {
                        // Example: crash tracking is on and this switch is turned off. That is
                        // neither both nor none, so crashEnabled selects
                        // ONLY_CRASH_TRACKING_WITHOUT_PII.
                        crashTrackingEnabled && isChecked -> USAGE_AND_CRASH_TRACKING_WITHOUT_PII
                        crashTrackingEnabled.not() && isChecked.not() -> NO_TRACKING
                        else -> if (crashTrackingEnabled) ONLY_CRASH_TRACKING_WITHOUT_PII else ONLY_USAGE_TRACKING_WITHOUT_PII
                    }
                }
                else -> {
                    val usageTrackingEnabled = binding.allowPiiTracking.isChecked
                    when {
                        usageTrackingEnabled && isChecked -> USAGE_AND_CRASH_TRACKING_WITHOUT_PII
                        usageTrackingEnabled.not() && isChecked.not() -> NO_TRACKING
                        else -> if (isChecked) ONLY_CRASH_TRACKING_WITHOUT_PII else ONLY_USAGE_TRACKING_WITHOUT_PII
                    }
                }
            }
        // Only the enum's numeric code is stored, never the enum itself.
        AppticsCoreGraph.appticsDeviceTrackingState
            .setDeviceTrackingStatus(appticsTrackingState.code)
    }
}
