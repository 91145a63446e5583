/*
 * Turns an OAuth header value into the update-request call, using the dialog's apiService, the app
 * base URL, and the fixed request id and new value given at construction.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.AppDelegate

class UpdateRequestItemFunction(
    val dialog: DueDateTimePickerDialog,
    val requestId: String,
    val newValue: String
) : (String) -> Any {
    override fun invoke(token: String) = dialog.apiService.updateRequest(
        AppDelegate.appDelegate.getBaseUrl(),
        requestId,
        newValue,
        token,
    )
}
