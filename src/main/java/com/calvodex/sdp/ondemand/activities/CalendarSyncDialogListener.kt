/*
 * Handles the confirm button of the calendar sync settings dialog. It sets a confirmation flag,
 * closes the dialog and, only when a network is available, saves the chosen reminder and frequency
 * and starts calendar sync through the activity. The flag is a Ref shared with the dismiss
 * handling, which turns the sync switch off unless the flag is true.
 */
package com.calvodex.sdp.ondemand.activities

import android.content.DialogInterface
import android.widget.AutoCompleteTextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import kotlin.jvm.internal.Ref

class CalendarSyncDialogListener(
    private val confirmed: Ref.BooleanRef,
    private val activity: SettingsActivity,
    private val reminderTimes: Array<String>, private val frequencies: Array<String>,
    private val reminderInput: AutoCompleteTextView,
    private val frequencyInput: AutoCompleteTextView
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, position: Int) {
        // Set before cancel(), because cancelling dismisses the dialog and the dismiss listener
        // reads this same flag.
        confirmed.element = true
        dialogInterface!!.cancel()
        activity.apply {
            if (isNetworkAvailable()) {
                // The permission dialog is only shown here: the settings below are still saved
                // whether or not permissions are granted.
                if (!CalendarSyncUtil.hasAllPermissionsGranted(this)) {
                    MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                        .setTitle(R.string.allow_permission)
                        .setMessage(getString(R.string.permission_details, getString(R.string.app_name)))
                        .setPositiveButton(R.string.permission_settings, DismissDialogListener(2))
                        .setCancelable(false)
                        .show()
                }
                // The entry is found by exact text match against the array behind the dropdown,
                // and indexOfFirst gives -1 when no entry matches.
                val reminderIndex = reminderTimes.indexOfFirst { it == reminderInput.text.toString() }
                AppDelegate.instance.preferenceManager.setEventReminderTime(reminderIndex)

                val frequencyIndex = frequencies.indexOfFirst { it == frequencyInput.text.toString() }
                AppDelegate.instance.preferenceManager.setCalendarSyncFrequency(frequencyIndex)
                AppDelegate.instance.preferenceManager.setSyncCalendarEnabled(true)
                // The same frequency index goes to the scheduler and to the screen update, so both
                // always agree.
                calendarSyncViewModel.scheduleCalendarSync(frequencyIndex, false)
                updateFrequency(frequencyIndex)
                updateReminder(reminderIndex)
                binding.syncEventsCalendar.isChecked = true
                updateSyncControlsVisibility(true)
            } else {
                // When offline nothing is saved and the switch is left unchanged.
                showMessage(getString(R.string.no_internet_connection), 0)
            }
        }
    }
}
