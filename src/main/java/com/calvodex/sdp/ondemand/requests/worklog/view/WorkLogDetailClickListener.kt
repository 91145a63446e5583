package com.calvodex.sdp.ondemand.requests.worklog.view

import android.view.View

// mode 0 passes the worklog to the callback; any other mode closes the dialog.
class WorkLogDetailClickListener(private val dialog: WorkLogDetailFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            // Does nothing when no resolution callback is set.
            0 -> dialog.resolution?.invoke(dialog.workLog)
            else -> dialog.dismiss()
        }
    }

}
