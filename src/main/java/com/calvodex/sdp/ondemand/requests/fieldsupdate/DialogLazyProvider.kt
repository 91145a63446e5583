/*
 * Builds one value that a status-comment dialog needs, chosen by index: the application, whether a
 * reason is mandatory, or one of two view models scoped to the dialog.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.AppDelegate
import androidx.lifecycle.ViewModelProvider

class DialogLazyProvider(
    val dialog: RequestStatusCommentDialog,
    val index: Int
) : () -> Any {

    override fun invoke(): Any = when (index) {
        0 -> dialog.requireActivity().application as AppDelegate
        // Whether a reason is mandatory for the status change
        1 -> ((dialog.customerLiveData.value.permissions?.generalSettings
            ?.requestOptions?.statusChange).let {
            // Under an On Hold schedule, a reason is needed only if the current status is in
            // progress and stops the timer. With no status-change settings, no reason is needed.
            if (it?.scheduledStatus == "On Hold") {
                dialog.status.inProgress == true && dialog.status.stopTimer == true && it.mandateReason
            } else {
                it?.mandateReason == true
            }
        })

        2 -> ViewModelProvider(dialog)[RequestStatusChooserViewModel::class.java]
        else -> ViewModelProvider(dialog)[RequestListQuickModifyBottomsheetViewModel::class.java]
    }
}
