/*
 * Defers one of several attachment-list API calls until `invoke` receives a token. `first` and
 * `third` are nullable, and kinds 0 and 1 forward them unchanged, nulls included.
 */
package app.attachments

import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel

// Loads attachment lists for a request or change; `kind` picks the API call.
class AttachmentListLoader(
    val viewModel: AttachmentsViewModel,
    val first: String?,
    val second: String,
    val third: String?,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Every kind other than 0 and 1 builds list-info JSON and routes by which of `first` or
     * `third` is non-null.
     */
    override fun invoke(token: Any?): Any? = when (kind) {
        0 -> viewModel.apiService.fetchAttachmentList(viewModel.portalName, first, second, third, token as String)
        1 -> viewModel.apiService.fetchAttachmentListPage(viewModel.portalName, first, second, third, token as String)
        else -> {
            val json = AttachmentsViewModel.buildListInfoJson()
            // `first` wins when both are set: with first="5" and third="9" the call uses
            // "requests" and "5", and `third` is ignored. `fetchAttachmentsByIds` runs only when
            // both are null.
            when {
                first != null -> viewModel.apiService.fetchModuleAttachments(viewModel.portalName, "requests", first, second, json, token as String)
                third != null -> viewModel.apiService.fetchModuleAttachments(viewModel.portalName, "changes", third, second, json, token as String)
                else -> viewModel.apiService.fetchAttachmentsByIds(viewModel.portalName, second, json, token as String)
            }
        }
    }
}
