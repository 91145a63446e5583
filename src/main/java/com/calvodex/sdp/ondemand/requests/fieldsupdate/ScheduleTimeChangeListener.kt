package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.widget.TimePicker
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.util.Calendar

/**
 * Applies the picked hour and minute to the on-hold scheduler time of
 * [RequestStatusCommentDialog] and shows the formatted time.
 */
class ScheduleTimeChangeListener(
    private val dialog: RequestStatusCommentDialog
) : TimePicker.OnTimeChangedListener {

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        // The dialog's shared calendar is changed in place, so the date already picked is kept and
        // only the hour and minute change.
        val calendar = dialog.calendar.also {
            it[Calendar.HOUR_OF_DAY] = hourOfDay
            it[Calendar.MINUTE] = minute
        }
        dialog.binding!!.tilOnholdSchedulerDateTime.editText?.setText(
            PermissionHandler.getTimeFormatter().format(calendar.time)
        )
        // The stored time is updated after the text, both from the same calendar instant.
        dialog.onHoldSchedulerTime = calendar.timeInMillis
    }
}
