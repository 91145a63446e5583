/*
 * Reacts to the push notification and calendar sync switches by requesting permissions, showing
 * confirmation dialogs or updating stored sync state. On Android 13 and later the notification
 * path checks the runtime permission, then either registers, explains why the permission is
 * needed, or prompts for it; turning the switch off deregisters against the current portal URL.
 * The calendar path compares the switch with the stored sync flag. Turning the switch on while
 * sync is disabled reverts it and asks for confirmation, and turning it off while sync is enabled
 * clears the stored sync state at once.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.CompoundButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import kotlin.jvm.internal.Ref

// Mode 0 handles the push notification switch, any other mode the calendar sync switch.
class SettingsSwitchListener(private val activity: SettingsActivity, private val mode: Int) :
    CompoundButton.OnCheckedChangeListener {
    /**
     * Runs on every checked change, including ones set in code, so assigning syncEventsCalendar.isChecked
     * elsewhere re-enters this listener.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            0 -> {
                if (isChecked) {
                    // Older versions have no notification runtime permission, so the else branch
                    // registers straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            activity.loginViewModel.registerNotifications()
                        } else if (activity.shouldShowRequestPermissionRationale(
                                Manifest.permission.POST_NOTIFICATIONS
                            )
                        ) {
                            // This dialog is shown when the system reports that a rationale is
                            // due, and its buttons go to SettingsDialogClickListener modes 3 and
                            // 4.
                            MaterialAlertDialogBuilder(
                                activity,
                                R.style.CustomAlertDialogTheme1
                            ).apply {
                                setTitle(R.string.need_notifications_permission)
                                setMessage(R.string.need_notifications_permission_message)
                                setPositiveButton(
                                    R.string.dialog_ok,
                                    SettingsDialogClickListener(
                                        activity,
                                        3
                                    )
                                )
                                setNegativeButton(
                                    R.string.dialog_cancel,
                                    SettingsDialogClickListener(
                                        activity,
                                        4
                                    )
                                )
                            }.show()
                        } else {
                            // When no rationale is due, the system prompt opens directly and its
                            // result goes to the callback registered with
                            // notificationPermissionLauncher.
                            activity.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    } else {
                        activity.loginViewModel.registerNotifications()
                    }
                } else {
                    activity.loginViewModel.deRegisterNotifications(com.calvodex.sdp.ondemand.AppDelegate.getInstance().getPortalUrl())
                }
            }

            else -> {
                // The flag is read once per change, and the nested call caused by unchecking below
                // reads the same, still false, value.
                val isSyncEnabled = AppDelegate.getInstance()
                    .shouldSyncCalendar()
                if (isChecked) {
                    // If sync is already enabled, turning the switch on needs no action.
                    if (!isSyncEnabled) {
                        // Reverting the switch re-enters this listener with isChecked false.
                        // Trace: the user taps on while the flag is false, the switch is set off,
                        // and the nested call skips both inner branches because sync is disabled;
                        // then the dialog shows.
                        activity.binding.syncEventsCalendar.isChecked = false
                        // One mutable flag is shared by both buttons and the dismiss listener, so
                        // the dismiss handling can tell whether cancel was pressed.
                        val cancelPressed = Ref.BooleanRef()
                        MaterialAlertDialogBuilder(activity, R.style.CustomAlertDialogTheme1).apply {
                            setTitle(R.string.enable_calendar_sync_title)
                            setMessage(R.string.enable_calendar_sync_message)
                            setPositiveButton(
                                R.string.dialog_ok,
                                CalendarSyncDialogListener2(activity, cancelPressed)
                            )
                            setNegativeButton(
                                R.string.dialog_cancel,
                                CalendarSyncDialogListener2(cancelPressed, activity)
                            )
                            setOnDismissListener(
                                SettingsDismissListener(
                                    cancelPressed,
                                    activity,
                                    1
                                )
                            )
                        }.show()
                    }
                } else {
                    if (isSyncEnabled) {
                        val hasCalendarEvents =
                            activity.calendarSyncViewModel.hasSyncedEvents()
                        // The confirmation dialog appears only when synced events exist and cannot
                        // be closed with back or an outside tap. Its dismiss listener unchecks a
                        // switch that is already off, so no further change event fires.
                        if (hasCalendarEvents) {
                            MaterialAlertDialogBuilder(activity, R.style.CustomAlertDialogTheme1).apply {
                                setTitle(R.string.disable_calendar_sync_title)
                                setMessage(R.string.delete_calendar_events_message)
                                setPositiveButton(
                                    R.string.dialog_ok,
                                    SettingsDialogClickListener(
                                        activity,
                                        2
                                    )
                                )
                                setNegativeButton(
                                    R.string.dialog_cancel,
                                    DismissDialogListener(1)
                                )
                                setOnDismissListener(SettingsDismissListener2(activity))
                                setCancelable(false)
                            }.show()
                        }
                        // show() does not block, so these resets run immediately, whether or not a
                        // dialog was shown, before the user answers it.
                        AppDelegate.getInstance().preferenceManager.apply {
                            setSyncCalendarEnabled(false)
                            setSyncEventsNextSyncTime("")
                            setCalendarEventsLastSyncTime("")
                        }
                        activity.updateSyncControlsVisibility(false)

                        // A non-zero stored frequency always ends up applied to the view model,
                        // and the stored value is then reset to 0. With 0 stored, the view model
                        // is set to 0 only when hasNoSyncFrequency or canSyncWithFrequency(0)
                        // holds; otherwise it is left as is.
                        val selectedFrequency =
                            AppDelegate.getInstance()
                                .getSyncCalendarFrequencyPreference()
                        if (activity.calendarSyncViewModel.hasNoSyncFrequency()) {
                            activity.calendarSyncViewModel.setSyncFrequency(0)
                        } else if (activity.calendarSyncViewModel.canSyncWithFrequency(
                                selectedFrequency
                            )
                        ) {
                            activity.calendarSyncViewModel.setSyncFrequency(selectedFrequency)
                        }
                        if (selectedFrequency != 0) {
                            activity.calendarSyncViewModel.setSyncFrequency(selectedFrequency)
                            AppDelegate.getInstance().preferenceManager.setCalendarSyncFrequency(
                                0
                            )
                        }
                    }
                }
            }
        }
    }
}
