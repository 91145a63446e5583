/*
 * Handles the buttons of settings dialogs by an action code fixed at construction, running each
 * branch inside the activity. Codes 0–2 close the dialog themselves. Code 0 opens this app's
 * system details page so permissions can be granted there; 1 unchecks the calendar switch; 2
 * starts event sync or asks for calendar permission. Code 3 launches the notification permission
 * request and leaves the dialog open. Any other code dismisses the dialog and hands control to the
 * activity.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil

class SettingsDialogClickListener(
    private val activity: SettingsActivity,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, position: Int) {
        activity.apply {
            when (action) {
                0 -> {
                    dialogInterface!!.cancel()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // A "package" URI with this app's package name makes the details screen open
                    // for this app.
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    // The result comes back to the activity under request code 400.
                    startActivityForResult(intent, 400)
                    Toast.makeText(this, R.string.open_settings, Toast.LENGTH_LONG).show()
                }

                1 -> {
                    dialogInterface!!.cancel()
                    // Unchecking the switch here keeps it in step with the declined dialog.
                    binding.syncEventsCalendar.isChecked = false
                }

                2 -> {
                    if (CalendarSyncUtil.hasCalendarPermission(this)) {
                        calendarSyncViewModel.startEventSync()
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)
                        ) {
                            // As on the settings screen, the rationale path is used only when it
                            // is due for both calendar permissions.
                            requestPermission(reminderTimePermissionsLauncher)
                        } else {
                            reminderTimePermissionsLauncher.launch(
                                arrayOf(
                                    Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
                                )
                            )
                        }
                    }
                    // The dialog is cancelled after either branch, so it closes whether sync
                    // started or permission was requested.
                    dialogInterface!!.cancel()
                }

                3 -> {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }

                else -> {
                    // With a null dialog nothing is dismissed, but handleDialogDismiss still runs.
                    dialogInterface?.dismiss()
                    handleDialogDismiss()
                }
            }
        }
    }
}
