package com.calvodex.sdp.ondemand.requests.details

import android.view.View

/**
 * Click on a row of the modules sheet: closes the sheet and hands the request id to the host's
 * IOnModuleInterface. The index is the row's (see ModulesBottomSheetFragment): 0 worklogs,
 * 1 conversations, 2 and 8 checklists, 3 details, 4 history, 5 approvals, 6 resolution, 7 tasks.
 */
class ModuleClickHandler(
    private val fragment: ModulesBottomSheetFragment,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val requestId = fragment.arguments?.getString("request_id") ?: return
        val listener = fragment.moduleListener
        fragment.dismiss()
        if (listener == null) return
        when (index) {
            0 -> listener.showTimers(requestId)
            1 -> listener.showNotes(requestId)
            3 -> listener.showDetails(requestId)
            4 -> listener.showHistory(requestId)
            5 -> listener.showLinks(requestId)
            6 -> listener.showSummary(requestId)
            7 -> listener.showTasks(requestId)
            else -> listener.showAttachments(requestId)
        }
    }
}
