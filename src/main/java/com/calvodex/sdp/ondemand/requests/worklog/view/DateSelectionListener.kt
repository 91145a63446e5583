/*
 * Writes each date the DatePicker reports into a Calendar shared with the dialog, keeping its time
 * of day, then refreshes the dialog's label.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.widget.DatePicker
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.util.Calendar

class DateSelectionListener(private val calendar: Calendar, private val dialog: DateTimePickerDialog) : DatePicker.OnDateChangedListener {

    override fun onDateChanged(datePicker: DatePicker, year: Int, month: Int, date: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DATE, date)

        // binding!! throws if the dialog's view is gone.
        dialog.binding!!.tvSelectedValue.text = PermissionHandler.timeFormatter.format(calendar.time)
    }
}
