package com.calvodex.sdp.ondemand.activities

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/**
 * Turns the calendar switch off when a dialog closes: action 0 (sync settings) without its save
 * confirmed, any other action (the enable dialog) after its cancel.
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

                // The calendar sync dialog hands its cancel-pressed flag (CalendarSyncDialogListener2).
                else -> {
                    if (confirmed.element) {
                        binding.syncEventsCalendar.isChecked = false
                    }
                }
            }
        }
    }
}
