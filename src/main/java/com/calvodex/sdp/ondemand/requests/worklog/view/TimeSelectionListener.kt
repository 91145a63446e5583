package com.calvodex.sdp.ondemand.requests.worklog.view

import android.widget.TimePicker
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.fensaza.views.MemDateTimePicker
import com.fensaza.views.databinding.MemLayoutDateTimePickerBinding
import java.util.Calendar

// mode 0: target is a Calendar and context a DateTimePickerDialog;
// otherwise target is a MemDateTimePicker and context its binding.
class TimeSelectionListener(private val mode: Int, private val target: Any, private val context: Any) : TimePicker.OnTimeChangedListener {
    override fun onTimeChanged(view: TimePicker?, hour: Int, minutes: Int) {
        when (mode) {
            0 -> {
                // The casts throw ClassCastException if mode and argument types do not match the
                // pairing described above.
                val calendar = target as Calendar
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minutes)

                (context as DateTimePickerDialog).binding!!.tvSelectedValue.text =
                    PermissionHandler.timeFormatter.format(calendar.time)
            }
            else -> {
                val picker = target as MemDateTimePicker
                val binding = context as MemLayoutDateTimePickerBinding
                var minute = minutes
                var hourOfDay = hour
                // Snap the minute to a five-minute step in the direction of the change
                if (minutes % 5 != 0) {
                    // Rounds toward the direction of change: moving up from 12 to 13 gives 15,
                    // moving down from 13 to 12 gives 10.
                    // The spinner wraps, so a step from 0 to 59 counts as moving down.
                    val previous = picker.calendar.get(Calendar.MINUTE)
                    minute = if ((minutes - previous + 60) % 60 in 1..29) {
                        minutes / 5 + 1
                    } else {
                        minutes / 5
                    } * 5

                    // Rounding up from 56 to 59 gives 60, which a minute field cannot hold, so it
                    // moves to 0 of the next hour, or stays at 55 in the last hour of the day.
                    if (minute == 60) {
                        if (hourOfDay < 23) {
                            hourOfDay += 1
                            minute = 0
                        } else {
                            minute = 55
                        }
                    }
                }
                // Writing the snapped value back moves the picker to it, which can fire this
                // listener again with a multiple of five that is left as is.
                binding.timePicker.minute = minute
                if (hourOfDay != hour) {
                    binding.timePicker.hour = hourOfDay
                }
                picker.updateDateTime(hourOfDay = hourOfDay, minute = minute)
            }
        }
    }
}
