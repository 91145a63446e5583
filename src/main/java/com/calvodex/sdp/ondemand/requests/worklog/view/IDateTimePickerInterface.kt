/*
 * Receives a date/time pick, addressed either by field name or by field id.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

interface IDateTimePickerInterface {
    fun onDateTimeSelected(dateTimeValue: String, timeInMillis: Long, fieldName: String)
    fun onDateTimeSelectedById(fieldId: Int, timeInMillis: Long, dateTimeStrValue: String)
}
