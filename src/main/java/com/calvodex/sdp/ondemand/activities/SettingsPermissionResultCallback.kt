/*
 * Receives permission results for the settings screen and routes each one to an activity action
 * chosen by the mode fixed at construction. Mode 0 expects the single Boolean from a
 * one-permission request, and every other mode expects a map from permission name to grant flag.
 * The type parameter is unchecked, so the mode must match the contract of the launcher this
 * callback was registered with, or the cast throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.R

// Mode 0 handles the notification permission result, the other modes handle calendar permission results.
class SettingsPermissionResultCallback<T>(private val activity: SettingsActivity, private val mode: Int) :
    ActivityResultCallback<T>{
    override fun onActivityResult(result: T) {
        when (mode) {
            0 -> {
                val isGranted = result as Boolean
                if (isGranted) {
                    activity.loginViewModel.registerNotifications()
                } else {
                    // The denial message is shown only from Android 13, where POST_NOTIFICATIONS
                    // is a runtime permission; earlier versions only get the disabled state.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.showMessage(activity.getString(R.string.notification_permission_denied_message), 0)
                    }
                    activity.onNotificationsDisabled()
                }
            }

            1 -> {
                val permissionsMap = result as Map<String, Boolean>
                // Both keys must map to true, and a missing key counts as denied, so a result
                // holding only READ_CALENDAR=true fails this check.
                val areCalendarPermissionsGranted =
                    permissionsMap[Manifest.permission.READ_CALENDAR] == true && permissionsMap[Manifest.permission.WRITE_CALENDAR] == true

                if (areCalendarPermissionsGranted) {
                    activity.startCalendarSync()
                } else {
                    activity.onCalendarPermissionDenied()
                }
            }

            2 -> {
                val permissionsMap = result as Map<String, Boolean>
                val areCalendarPermissionsGranted =
                    permissionsMap[Manifest.permission.READ_CALENDAR] == true && permissionsMap[Manifest.permission.WRITE_CALENDAR] == true

                if (areCalendarPermissionsGranted) {
                    // Mode 2 differs from mode 1 only in the success step: it opens the sync
                    // options instead of starting sync.
                    activity.showCalendarSyncOptions()
                } else {
                    activity.onCalendarPermissionDenied()
                }
            }

            3 -> {
                val permissionsMap = result as Map<String, Boolean>
                val areCalendarPermissionsGranted =
                    permissionsMap[Manifest.permission.READ_CALENDAR] == true && permissionsMap[Manifest.permission.WRITE_CALENDAR] == true

                if(areCalendarPermissionsGranted){
                    activity.showFrequencyDialog()
                }else{
                    activity.onCalendarPermissionDenied()
                }
            }

            4 -> {
                val permissionsMap = result as Map<String, Boolean>
                val areCalendarPermissionsGranted =
                    permissionsMap[Manifest.permission.READ_CALENDAR] == true && permissionsMap[Manifest.permission.WRITE_CALENDAR] == true

                if (areCalendarPermissionsGranted) {
                    activity.calendarSyncViewModel.syncCalendarEvents()
                } else {
                    activity.onCalendarPermissionDenied()
                }
            }

            else -> {
                // This fallback uses the same check as the numbered modes, but on denial it also
                // unchecks the calendar sync switch, which the other modes do not do here.
                val permissionsMap = result as Map<String, Boolean>
                val areCalendarPermissionsGranted =
                    permissionsMap[Manifest.permission.READ_CALENDAR] == true && permissionsMap[Manifest.permission.WRITE_CALENDAR] == true

                if (areCalendarPermissionsGranted) {
                    activity.startCalendarSync()
                } else {
                    activity.binding.syncEventsCalendar.isChecked = false
                    activity.onCalendarPermissionDenied()
                }
            }

        }
    }
}
