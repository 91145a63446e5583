/*
 * Holds one of seven portal API calls as a function of an auth token, so the call can be set up
 * now and run later. The constructor fixes the view model, two string arguments and `kind`.
 * `invoke` picks the call by `kind` and passes `viewModel.portalName` plus the token cast to
 * String.
 */
package app.attachments

import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel

class AttachmentApiCall(
    val viewModel: AttachmentsViewModel,
    val first: String,
    val second: String,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Kinds 0 to 5 each pick one call. Any other value, negatives included, falls through to
     * `linkAttachment`. A null or non-String token fails its cast before any call is made.
     */
    override fun invoke(token: Any?): Any? = when (kind) {
        0 -> {
            // Here `first` feeds the JSON builder and `second` is passed directly, whereas kinds 3
            // and up pass `first` and `second` in that order.
            val listInfoJson = AttachmentsViewModel.buildModuleSearchJson(first)
            viewModel.apiService.deleteAttachment(viewModel.portalName, second, listInfoJson, token as String)
        }
        1 -> {
            // Caps the listing at 100 rows. Gson renders the nested maps as
            // {"list_info":{"row_count":100}}.
            val regJson = com.google.gson.Gson().toJson(mapOf("list_info" to mapOf("row_count" to 100)))
            viewModel.apiService.listAttachments(viewModel.portalName, first, second, regJson, token as String)
        }
        2 -> {
            val listInfoJson = AttachmentsViewModel.buildModuleSearchJson(first)
            viewModel.apiService.getConversationInfo(viewModel.portalName, second, listInfoJson, token as String)
        }
        3 -> viewModel.apiService.fetchAttachmentDetails(viewModel.portalName, first, second, token as String)
        4 -> viewModel.apiService.fetchAttachmentsForTicket(viewModel.portalName, first, second, token as String)
        5 -> viewModel.apiService.downloadAttachment(viewModel.portalName, first, second, token as String)
        else -> viewModel.apiService.linkAttachment(viewModel.portalName, first, second, token as String)
    }
}
