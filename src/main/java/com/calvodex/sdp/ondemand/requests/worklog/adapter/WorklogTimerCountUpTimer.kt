/*
 * Renders one timer row's hour and minute fields from the millisecond value the CountUpTimer base
 * passes to onTick, which runs from the given start time. Seconds are dropped, and the row's text
 * and spoken descriptions update on each tick.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemWorklogTimerBinding
import com.calvodex.sdp.ondemand.utils.CountUpTimer
import java.util.concurrent.TimeUnit

class WorklogTimerCountUpTimer(
    private val binding: ListItemWorklogTimerBinding,
    private val holder: WorklogTimerAdapter.WorklogTimerViewHolder,
    startTime: Long
) : CountUpTimer(startTime) {

    /**
     * For 9,000,000 ms, hours is 2 and minutes is 150 − 120 = 30, which display as "02" and "30".
     */
    override fun onTick(millisUntilFinished: Long) {
        val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
        // Removing the whole hours keeps minutes in the range 0–59.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(hours)

        // %02d pads to two digits but does not cap the value, so 100 or more hours prints three
        // digits.
        val textHour = "%02d".format(hours)
        val textMinute = "%02d".format(minutes)

        binding.hoursText.text = textHour
        binding.minutesText.text = textMinute

        with(binding) {
            hoursText.contentDescription =
                holder.itemView.context.getString(R.string.cd_red_worklog_timer_hours_suffix, textHour)
            minutesText.contentDescription =
                holder.itemView.context.getString(R.string.cd_red_worklog_timer_mins_suffix, textMinute)
        }
    }
}
