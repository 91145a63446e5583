/*
 * Handles the buttons of the timer prompt. Index 0 closes the dialog and deletes the current
 * worklog timer, whose id must be present. Any other index closes the dialog and reloads the
 * request.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.DialogInterface

class TimerDialogClickListener(private val fragment: RequestDetailsFragment, private val index: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (index) {
            0 -> {
                dialog.dismiss()
                fragment.viewModel.deleteWorklogTimer(
                    fragment.viewModel.worklogTimer.value?.id!!,
                    fragment.requestId,
                    false
                )
            }
            else -> {
                dialog.dismiss()
                fragment.reloadRequest()
            }
        }
    }
}
