/*
 * Runs one of four callbacks chosen by index, each casting host and value to the types its branch
 * expects. Index 0 fills a status sheet's adapter, 1 shows a reporter's message in a quick-modify
 * sheet, 2 asks the API for request statuses, and any other index reports to a status-comment
 * dialog. A host or value of the wrong type for the index fails with ClassCastException.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.google.gson.Gson

class DialogCallbackHandler(
    val host: Any,
    val index: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any = when (index) {
        0 -> {
            val sheet = host as StatusChooserBottomSheetDialogFragment
            val statuses = value as List<RequestListResponse.Request.Status>
            sheet.statusAdapter.submitList(statuses)
        }

        1 -> {
            val fragment = host as RequestListQuickModifyBottomsheet
            val reporter = value as MessageReporter
            reporter.report(fragment.requireContext())
        }

        2 -> {
            val viewModel = host as RequestStatusChooserViewModel
            val token = value as String
            val inputData = Gson().toJson(
                mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100))
            )
            // Asks for up to 100 statuses, starting at index 1.
            viewModel.apiService.getRequestStatuses(viewModel.portalName, inputData, token)
        }

        else -> {
            val dialog = host as RequestStatusCommentDialog
            val reporter = value as MessageReporter
            if (reporter is DialogMessage) dialog.dismiss()
            reporter.report(dialog.requireContext())
        }
    }
}
