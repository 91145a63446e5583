/*
 * Turns the calendar sync switch off whenever the dialog it is attached to closes, by any route.
 */
package com.calvodex.sdp.ondemand.activities

import android.content.DialogInterface

class SettingsDismissListener2(private val activity : SettingsActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.binding.syncEventsCalendar.isChecked = false
    }
}
