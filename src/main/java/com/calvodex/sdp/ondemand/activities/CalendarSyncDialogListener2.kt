/*
 * Handles the two buttons of the dialog that asks to turn on calendar sync. The two public
 * constructors differ only in argument order, and that order picks the mode passed to the private
 * primary constructor, so every instance sets both lateinit fields. Both buttons write the shared
 * Ref flag before closing the dialog, so the dismiss listener attached to the same dialog runs
 * afterwards and sees the value this click wrote.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import kotlin.jvm.internal.Ref

// Mode 0 is the enable button, mode 1 the cancel button of the calendar sync dialog.
class CalendarSyncDialogListener2 private constructor(private val mode : Int) : DialogInterface.OnClickListener{
    lateinit var cancelPressed : Ref.BooleanRef
    lateinit var activity: SettingsActivity
    constructor(activity: SettingsActivity, cancelPressed : Ref.BooleanRef) : this(0){
        this.activity = activity
        this.cancelPressed = cancelPressed
    }
    constructor(cancelPressed : Ref.BooleanRef, activity: SettingsActivity) : this(1){
        this.cancelPressed = cancelPressed
        this.activity = activity
    }
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(mode){
            0 -> {
                // When both calendar permissions are already held, sync starts at once; otherwise
                // the switch stays off and the permissions are requested.
                if (CalendarSyncUtil.hasCalendarPermissions(activity)) {
                    activity.startCalendarSync()
                } else {
                    val shouldShowReadRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.READ_CALENDAR)

                    // The activity's own request path is used only when a rationale is due for
                    // both read and write; if either check returns false, the system prompt is
                    // launched directly for both permissions.
                    if (shouldShowReadRationale && ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, Manifest.permission.WRITE_CALENDAR)) {
                        activity.binding.syncEventsCalendar.isChecked = false
                        activity.requestPermission(activity.syncSettingsPermissionsLauncher)
                    } else {
                        activity.binding.syncEventsCalendar.isChecked = false
                        activity.syncSettingsPermissionsLauncher.launch(
                            arrayOf(
                                Manifest.permission.READ_CALENDAR,
                                Manifest.permission.WRITE_CALENDAR
                            )
                        )
                    }
                }
                cancelPressed.element = false
                dialog?.cancel()
            }

            else -> {
                cancelPressed.element = true
                activity.binding.syncEventsCalendar.isChecked = false
                dialog?.dismiss()
            }
        }
    }
}
