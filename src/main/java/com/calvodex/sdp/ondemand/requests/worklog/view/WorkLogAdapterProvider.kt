package com.calvodex.sdp.ondemand.requests.worklog.view

import androidx.recyclerview.widget.ConcatAdapter

// mode 0 loads the next page; any other mode builds the combined adapter.
class WorkLogAdapterProvider(private val activity: WorkLogActivity, private val mode: Int) : () -> Any {

    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                // Passes the current item count plus one as the next start index, so with 20
                // worklogs loaded it asks for 21.
                activity.loadWorkLogs(activity.adapter.workLogs.size + 1)
                Unit
            }
            else -> ConcatAdapter(activity.adapter, activity.footerAdapter)
        }
    }
}
