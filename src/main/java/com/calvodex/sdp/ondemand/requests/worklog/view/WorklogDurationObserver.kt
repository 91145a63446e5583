/*
 * Lambda observer that passes each duration value straight to
 * AddWorklogActivity.setDurationFromMillis.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

internal class WorklogDurationObserver(private val receiver: AddWorklogActivity) : (Long) -> Unit {
    override fun invoke(duration: Long) {
        receiver.setDurationFromMillis(duration)
    }
}
