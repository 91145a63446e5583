/*
 * Reacts to values observed by the change detail activity. Mode 0 treats the value as a refreshing
 * flag and swaps binding.c between the loop and refresh images, and any other mode hands a
 * MessageReporter the activity to report to.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.MessageReporter

class ChangeDetailUpdateHandler(val activity: ChangeDetailActivity, val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val isRefreshing = value as Boolean?
                if (isRefreshing == true) {
                    activity.binding.c.setImageResource(R.drawable.loop)
                    activity.binding.c.n()
                } else {
                    activity.binding.c.h()
                    activity.binding.c.setImageResource(R.drawable.ic_refresh_2)
                }
            }

            else -> {
                val reporter = value as MessageReporter?
                reporter?.report(activity)
            }
        }
    }
}
