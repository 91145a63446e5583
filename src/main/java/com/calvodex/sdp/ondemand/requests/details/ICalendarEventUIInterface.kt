/*
 * Callback contract that tells a UI a calendar event changed.
 */
package com.calvodex.sdp.ondemand.requests.details

interface ICalendarEventUIInterface {

    fun onCalendarEventChanged()
}
