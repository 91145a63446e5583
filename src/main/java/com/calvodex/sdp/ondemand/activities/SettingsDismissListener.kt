package com.calvodex.sdp.ondemand.activities

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/**
 * Turns the calendar switch off whenever the dialog closes without confirmation; both action codes
 * behave the same.
 */
class SettingsDismissListener(
    private val confirmed: Ref.BooleanRef,
    private val activity: SettingsActivity?, private val action: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        activity!!.apply {
            when (action) {
                0 -> {
                    if (confirmed.element.not()) {
                        binding.syncEventsCalendar.isChecked = false
                    }
                }

                else -> {
                    if (confirmed.element.not()) {
                        binding.syncEventsCalendar.isChecked = false
                    }
                }
            }
        }
    }
}
