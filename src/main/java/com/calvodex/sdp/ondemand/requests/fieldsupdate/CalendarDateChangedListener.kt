/*
 * Writes a date picked in a DatePicker into the dialog's calendar, shows it formatted in the sixth
 * input field and stores it as the on-hold scheduler time.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.widget.DatePicker
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.util.Calendar

class CalendarDateChangedListener(
    val dialog: RequestStatusCommentDialog
) : DatePicker.OnDateChangedListener {

    override fun onDateChanged(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        dialog.calendar.run {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, monthOfYear)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
            dialog.binding!!.sixthInputLayout.editText?.setText(PermissionHandler.getDateFormatter().format(time))
            // Read after the three sets, so hour and minute keep whatever the calendar already
            // held.
            dialog.onHoldSchedulerTime = timeInMillis
        }
    }
}
