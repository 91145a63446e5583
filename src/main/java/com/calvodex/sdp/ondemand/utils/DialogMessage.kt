/*
 * Shows a non-null message in a Material alert dialog with one OK button, and does nothing for a
 * null message.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.task.activity.TaskDialogClickListener

class DialogMessage(val message: String?) : MessageReporter {
    override fun report(context: Context) {
        if (message == null) return
        val dialogBuilder = MaterialAlertDialogBuilder(context, R.style.AlertDialogStyle)
        dialogBuilder.apply {
            setMessage(message)
            setPositiveButton(R.string.ok, TaskDialogClickListener(3))
        }
        val dialog = dialogBuilder.create().apply {
            // The dialog does not close on a tap outside it, so a stray touch cannot dismiss it
            // before it is read.
            setCanceledOnTouchOutside(false)
        }
        dialog.show()
    }
}
