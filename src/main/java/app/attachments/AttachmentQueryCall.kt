/*
 * Defers one of four single-argument attachment queries until `invoke` receives a token. Each kind
 * builds its own JSON body and sends it with the portal name, `first` and the token cast to
 * String.
 */
package app.attachments

import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel

class AttachmentQueryCall(
    val viewModel: AttachmentsViewModel,
    val first: String,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Kinds 0 to 2 are matched explicitly, and any other value calls `fetchAttachmentCount`.
     */
    override fun invoke(token: Any?): Any? = when (kind) {
        0 -> {
            val json = AttachmentsViewModel.buildListInfoJson()
            viewModel.apiService.fetchRequestAttachments(viewModel.portalName, first, json, token as String)
        }
        1 -> {
            // Requests the first 100 rows from index 1, sorted by file_id, with a total count,
            // filtered to entries whose module is request.
            val json = com.google.gson.Gson().toJson(
                mapOf("list_info" to mapOf("row_count" to 100, "start_index" to 1, "get_total_count" to true, "sort_field" to "file_id", "search_criteria" to mapOf("field" to "module", "condition" to "is", "value" to "request"))),
            )
            viewModel.apiService.queryAttachments(viewModel.portalName, first, json, token as String)
        }
        2 -> {
            // The body carries only the single flag {"add_recent_item":true}.
            val json = com.google.gson.Gson().toJson(mapOf("add_recent_item" to true))
            viewModel.apiService.addToRecentItems(viewModel.portalName, first, json, token as String)
        }
        else -> {
            val json = AttachmentsViewModel.buildListInfoJson()
            viewModel.apiService.fetchAttachmentCount(viewModel.portalName, first, json, token as String)
        }
    }
}
